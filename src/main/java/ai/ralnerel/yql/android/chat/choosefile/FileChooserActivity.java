/*
 * Runs without a layout: onCreate launches ACTION_GET_CONTENT for the requested MIME type, and
 * onActivityResult copies the picked content on a background thread, then sets the result and
 * finishes back on the UI thread. A cancelled pick or a failed copy finishes without setting a
 * result, so the caller receives the default RESULT_CANCELED.
 */
package ai.ralnerel.yql.android.chat.choosefile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a document with the system picker, copies it into the app's cache under its
 * own name and returns that path as "file_path". Shows nothing itself.
 */
public class FileChooserActivity extends Activity {
    static final String KEY_CHOOSE_TYPE = "choose_type";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance already has its picker open, so it only waits for the result instead
        // of stacking a second picker.
        if (savedInstanceState != null) {
            return;
        }
        String type = getIntent().getStringExtra(KEY_CHOOSE_TYPE);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // type_file: any kind of file.
        pick.setType(type == null || FileChooser.TYPE_FILE.equals(type) ? "*/*" : type);
        try {
            // Throws ActivityNotFoundException when no app handles the intent; the activity then
            // closes with no result.
            startActivityForResult(pick, REQUEST_PICK);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        Uri uri = data.getData();
        // The copy can take long for large documents, so it runs off the UI thread; setResult and
        // finish return to that thread.
        new Thread(() -> {
            File file = copyToCache(uri);
            runOnUiThread(() -> {
                if (file != null) {
                    setResult(RESULT_OK, new Intent().putExtra("file_path", file.getPath()));
                }
                finish();
            });
        }).start();
    }

    private File copyToCache(Uri uri) {
        String name = null;
        // DISPLAY_NAME is the name the user sees; a failed query leaves the name null, and the
        // Uri's last segment is used instead.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        // Only the last path part, so the copy stays inside the folder.
        name = new File(TextUtils.isEmpty(name) ? "file_" + System.currentTimeMillis() : name).getName();
        File folder = new File(getCacheDir(), "choose_file");
        folder.mkdirs();
        // An earlier file with the same name is overwritten, since FileOutputStream truncates it.
        File file = new File(folder, name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // A partial copy is removed so no truncated file is left behind.
            file.delete();
            return null;
        }
    }
}
