/*
 * Full-screen image gallery built on the preview library's activity, running in one of three modes
 * chosen by the preview_type extra. In plain preview mode the current item can be saved locally
 * through a preview presenter, and the fragment's long press opens the more dialog. In user or
 * group avatar mode, a replace button starts a take-or-pick, crop and upload chain through
 * UserProfilePresenter, and each step comes back through onActivityResult. After an upload
 * succeeds, the current list entry and its fragment get the new URL. A broadcast receiver
 * registered in onCreate and removed in onDestroy closes the screen on request.
 */
package ai.ralnerel.yql.android.preview.imagevideo;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.permission.PermissionUtil;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.base.view.LoadingDialog;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.me.UserProfileContract;
import ai.ralnerel.yql.android.me.presenter.UserProfilePresenter;
import ai.ralnerel.yql.android.preview.start.PreviewContract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.enitity.IThumbViewInfo;

import java.io.File;
import java.util.List;

public class PreviewImageActivity extends GPreviewActivity implements UserProfileContract.View, PreviewContract.View {
    /**
     * Mode values stored under the TYPE extra; a missing extra means TYPE_PREVIEW.
     */
    public static final int TYPE_PREVIEW = 0;
    public static final int TYPE_USER_AVATAR = 1;
    public static final int TYPE_GROUP_AVATAR = 2;
    public static final String GROUP_ID = "group_id";

    /**
     * Set through setCropUri and read when the result for request 10002 arrives; if it is null,
     * the upload is skipped.
     */
    private Uri cropUri;
    private int type;
    private String groupId;

    private UserProfileContract.Presenter mPresenter;
    private PreviewContract.Presenter mPreviewPresenter;
    /**
     * Items from the imagePaths extra, indexed by ViewPager page. getPreviewBean and
     * onPhotoUploadSuccess cast entries to ImageVideoPreviewBean without checking.
     */
    private List<IThumbViewInfo> imgUrls;

    public static final String TYPE = "preview_type";
    public PermissionUtil.PermissionRequestObject mPermissionRequestObject;
    public LoadingDialog dialog;

    @Override
    public int setContentLayout() {
        return R.layout.activity_preview_image;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imgUrls = intent.getParcelableArrayListExtra("imagePaths");
        type = intent.getIntExtra(TYPE, TYPE_PREVIEW);

        View iv_save_to_gallery = findViewById(R.id.iv_save_to_gallery);
        View tv_replace_avatar = findViewById(R.id.tv_replace_avatar);
        if (type == TYPE_PREVIEW) {
            mPreviewPresenter = new PreviewContract.Presenter() {
            };
            // The save button's visibility is decided once, here, from the item at the starting
            // position.
            iv_save_to_gallery.setVisibility(TextUtils.isEmpty(getPreviewBean().getUrlEncryptionFile()) ? View.VISIBLE : View.GONE);
            // A null bean passes a null URL and file name on to saveToLocal.
            iv_save_to_gallery.setOnClickListener(v -> {
                ImageVideoPreviewBean bean = getPreviewBean();
                String url = null;
                String fileName = null;
                if (bean != null) {
                    url = bean.getUrl();
                    fileName = bean.getFileName();
                }
                mPreviewPresenter.saveToLocal(PreviewImageActivity.this, url, fileName);
            });
            tv_replace_avatar.setVisibility(View.GONE);
        } else if (type == TYPE_USER_AVATAR || type == TYPE_GROUP_AVATAR) {
            iv_save_to_gallery.setVisibility(View.GONE);
            tv_replace_avatar.setVisibility(View.VISIBLE);
            // Avatar modes: the replace button opens the take-or-pick sheet, which is served by
            // UserProfilePresenter.
            tv_replace_avatar.setOnClickListener(this::showReplaceAvatarDialog);
            mPresenter = new UserProfilePresenter(this);

            // groupId is read only in group-avatar mode; in user-avatar mode it stays null.
            if (type == TYPE_GROUP_AVATAR)
                groupId = intent.getStringExtra(GROUP_ID);
        }
        registerListener();
    }

    /**
     * Returns the bean at the pager's current page, or null when the list is missing or too short;
     * for example, with 3 items and page 3 it returns null.
     */
    public ImageVideoPreviewBean getPreviewBean() {
        ImageVideoPreviewBean bean = null;
        int mCurrentPosition = getViewPager().getCurrentItem();
        if (imgUrls != null && imgUrls.size() > mCurrentPosition) {
            bean = ((ImageVideoPreviewBean) imgUrls.get(mCurrentPosition));
        }
        return bean;
    }

    public void showReplaceAvatarDialog(View view) {
        final String[] items = new String[]{getString(R.string.take_photo), getString(R.string.choose_photo_from_gallery)};
        // which is the index into items: 0 takes a photo, 1 picks from the gallery, and other
        // values do nothing.
        ActionSheetDialog.OnSheetItemClickListener listener = (which) -> {
            switch (which) {
                case 0:
                    mPresenter.takePhoto(PreviewImageActivity.this);
                    break;
                case 1:
                    mPresenter.pickPhoto(PreviewImageActivity.this);
                    break;
            }
        };

        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        for (String item : items) {
            dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue, listener);
        }
        dialog.show();
    }

    @Override
    public void finish() {
        // transformOut runs before super.finish, and RESULT_OK is returned on every close,
        // including the one triggered by the broadcast.
        transformOut();
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results other than RESULT_OK skip every step and go straight to super.
        if (resultCode == RESULT_OK) {
            String avatarPath = null;
            switch (requestCode) {
                // Result carrying a PictureSelector media list. For each entry, the first
                // non-empty path among the Android Q copy path, the compressed path and the
                // original path is taken, so the last entry's path is what gets cropped, with true
                // as the second flag.
                case 10000:
                    if(data == null)
                        break;
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                            avatarPath = media.getAndroidQToPath();
                        } else if (!TextUtils.isEmpty(media.getCompressPath())) {
                            avatarPath = media.getCompressPath();
                        } else {
                            avatarPath = media.getPath();
                        }
                    }
                    mPresenter.cropPhoto(this, FileUtils.getUri(this, new File(avatarPath)), true);
                    break;
                // Result carrying a URI in data; it goes to cropping with false as the second
                // flag.
                case 10001:
                    if (data != null && data.getData() != null) {
                        mPresenter.cropPhoto(this, data.getData(), false);
                    }
                    break;
                // Crop result: uploads the file at cropUri's path; in group mode the second
                // argument is groupId.
                case 10002:
                    if (cropUri != null) {
                        mPresenter.uploadPhoto(cropUri.getPath(), type != TYPE_USER_AVATAR ? groupId : avatarPath);
                    }
                    break;
                default:
                    break;
            }
        }
        // Called for every result, so the base class also sees them all.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setCropUri(Uri uri) {
        this.cropUri = uri;
    }

    @Override
    public Uri getCropUri() {
        return cropUri;
    }

    @Override
    public void onPhotoUploadSuccess(Object obj, String response) {
        String url = null;
        if (obj instanceof User) {
            url = ((User) obj).getAvatarOUrl();
        } else if (obj instanceof Group) {
            url = ((Group) obj).getGroupAvatar();
        }

        mPresenter.savePhotoUrl(obj, response);

        int mCurrentPosition = getViewPager().getCurrentItem();
        // Remove and re-insert at the same index keeps the list order, so the pager position still
        // matches the entry.
        ImageVideoPreviewBean item = (ImageVideoPreviewBean) imgUrls.remove(mCurrentPosition);
        item.setUrl(url);
        imgUrls.add(mCurrentPosition, item);

        PreviewImageFragment fragment = (PreviewImageFragment) getFragments().get(mCurrentPosition);

        File file = null;
        if (response != null) {
            if (response.startsWith("file://"))
                file = new File(response.substring(7));
            else
                file = new File(response);
        }
        // The fragment shows the local file as a thumbnail while the new URL loads.
        fragment.updateUrl(file, url);
    }

    @Override
    public void showLoading(String msg) {
        // The dialog is created lazily and reused; it is not shown again while already visible or
        // once the activity is finishing.
        if (dialog == null)
            dialog = LoadingDialog.getInstance(this);

        if (!dialog.isShowing() && !isFinishing()) {
            dialog.setText(msg);
            dialog.show();
        }
    }


    @Override
    public void dismissLoading() {
        // Does nothing when no dialog was ever created.
        if (dialog == null)
            return;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg, boolean isError) {
        if (isError)
            ToastUtil.showError(this, msg);
        else
            ToastUtil.showSuccess(this, msg);
    }

    @Override
    public PreviewContract.Presenter getPresenter() {
        return mPreviewPresenter;
    }

    /**
     * Looks up the chat message of the current item by its message id. Returns null when the index
     * is out of range, the entry is not an ImageVideoPreviewBean, or it has no id.
     */
    @Override
    public Message getMessage() {
        String messageId = null;
        int mCurrentPosition = getViewPager().getCurrentItem();

        if (imgUrls != null && imgUrls.size() > mCurrentPosition) {
            IThumbViewInfo info = imgUrls.get(mCurrentPosition);
            if (info instanceof ImageVideoPreviewBean) {
                messageId = ((ImageVideoPreviewBean) info).getMessageId();
            }
        }
        if (!TextUtils.isEmpty(messageId))
            return MessageStoreHelper.getMessage(messageId);
        else
            return null;
    }

    private BroadcastReceiver mExitReceiver = null;

    public void registerListener() {
        mExitReceiver = new ExitListenerReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is the package name plus .ExitListenerReceiver, so a sender must build the
        // same string; only intents with all_exit set to true close the screen.
        filter.addAction(getPackageName() + ".ExitListenerReceiver");
        registerReceiver(mExitReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(mExitReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also forwarded to the request object in mPermissionRequestObject, which
        // whoever started the request has to set.
        mPermissionRequestObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    class ExitListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("all_exit", false)) {
                finish();
            }
        }
    }

    /**
     * Read by PreviewImageFragment so the long-press more dialog opens only in preview mode.
     */
    public int getType() {
        return type;
    }
}
