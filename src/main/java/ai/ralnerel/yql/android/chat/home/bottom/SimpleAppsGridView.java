/*
 * Four-column grid of actions shown in the chat input's function panel. It starts with picture and
 * file entries; showEncryptedChat appends a third entry at most once and records the partner's
 * user id. A click looks the entry up by the position tag on the tapped cell and branches on its
 * string id: pictures open the gallery picker, files go through a storage permission request that
 * opens the file chooser when granted, and the encrypted entry starts a private chat with the
 * recorded user.
 */
package ai.ralnerel.yql.android.chat.home.bottom;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.permission.Func;
import ai.ralnerel.yql.android.base.permission.PermissionUtil;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.chat.choosefile.FileChooser;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.chat.home.ChatStart;

import android.Manifest;
import android.app.Activity;
import android.widget.GridView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;

/**
 * Function panel of the chat input: pick pictures, pick a file and, in a plain one-to-one chat,
 * start an encrypted chat with the partner. Picks come back to ChatActivity.onActivityResult.
 */
public class SimpleAppsGridView extends GridView {
    private static final String ID_PICTURE = "picture", ID_FILE = "file", ID_ENCRYPTED_CHAT = "encrypted_chat";
    private final Activity activity;
    private final ArrayList<AppBean> apps = new ArrayList<>();
    private final AppsAdapter adapter;
    private KeyBoardUtils.Callback callback;
    /**
     * Null until showEncryptedChat runs; the encrypted entry is only added in that call, after
     * this is assigned.
     */
    private String encryptedChatUserId;

    public SimpleAppsGridView(Activity activity) {
        super(activity);
        this.activity = activity;
        setNumColumns(4);
        apps.add(new AppBean(ID_PICTURE, R.mipmap.load_image, activity.getString(R.string.picture)));
        apps.add(new AppBean(ID_FILE, R.mipmap.txt_icon, activity.getString(R.string.file)));
        // The click handler reads the cell's R.id.item_pos tag as an Integer index into apps, so
        // each cell must carry its position under that key.
        adapter = new AppsAdapter(activity, apps, v -> onAppClick(apps.get((Integer) v.getTag(R.id.item_pos))));
        setAdapter(adapter);
    }

    public void setCallback(KeyBoardUtils.Callback callback) {
        this.callback = callback;
    }

    /**
     * Adds the encrypted chat entry, for a chat with this user.
     */
    public void showEncryptedChat(String userId) {
        encryptedChatUserId = userId;
        // Repeated calls update the stored user id but return before a second encrypted entry is
        // added.
        for (AppBean app : apps) {
            if (ID_ENCRYPTED_CHAT.equals(app.getId())) return;
        }
        apps.add(new AppBean(ID_ENCRYPTED_CHAT, R.mipmap.ic_encrypted_chat_title, activity.getString(R.string.title_encrypted_chat)));
        adapter.notifyDataSetChanged();
    }

    private void onAppClick(AppBean app) {
        if (ID_PICTURE.equals(app.getId())) {
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .forResult(ChatActivity.REQUEST_CHOOSE_IMAGE);
        } else if (ID_FILE.equals(app.getId())) {
            // The chooser opens only after both storage permissions are granted; any denial shows
            // an error toast instead.
            PermissionUtil.PermissionRequestObject request = PermissionUtil.with(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {
                            FileChooser fileChooser = new FileChooser(activity, null);
                            fileChooser.setChooseType("type_file");
                            fileChooser.open(ChatActivity.REQUEST_CHOOSE_FILE);
                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                            ToastUtil.showError(activity, R.string.permission_defined);
                        }
                    })
                    .ask(ChatActivity.REQUEST_CHOOSE_FILE);
            // The request object is stored on a BaseActivity host; for any other Activity it is
            // not kept.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setPermissionRequestObject(request);
            }
        } else if (ID_ENCRYPTED_CHAT.equals(app.getId())) {
            // Opens a private chat with the user recorded by showEncryptedChat.
            ChatStart.startPrivateChat(activity, encryptedChatUserId, null, true);
        }
    }
}
