package ai.ralnerel.yql.android.chat.choosefile;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Opens FileChooserActivity for a result; the chosen file's local path comes back in the extra
 * "file_path".
 */
public class FileChooser {
    public static final String TYPE_FILE = "type_file";

    private final Activity activity;
    private final Fragment fragment;
    private String chooseType = TYPE_FILE;

    /**
     * The result goes to fragment when one is given, else to activity.
     */
    public FileChooser(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setChooseType(String chooseType) {
        this.chooseType = chooseType;
    }

    public void open(int requestCode) {
        Intent intent = new Intent(activity, FileChooserActivity.class);
        intent.putExtra(FileChooserActivity.KEY_CHOOSE_TYPE, chooseType);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
