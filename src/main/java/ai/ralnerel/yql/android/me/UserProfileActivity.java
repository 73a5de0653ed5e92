/*
 * Runs the user profile screen, which shows the cached user's avatar and lets it be replaced.
 * Tapping the avatar row opens a sheet to take or pick a photo through UserProfilePresenter.
 * Results come back in onActivityResult in a fixed order. A camera or gallery result is sent to
 * cropping. The crop result uploads the file at cropUri, which the presenter must have set through
 * setCropUri. Upload success goes back to the presenter to save the URL, and an UpdateAvatarEvent
 * on EventBus reloads the avatar image.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.me.model.UpdateAvatarEvent;
import ai.ralnerel.yql.android.me.presenter.UserProfilePresenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Layout(R.layout.activity_user_profile)
public class UserProfileActivity extends BaseActivity implements UserProfileContract.View{

    private UserProfileContract.Presenter mPresenter;

    @BindView(R.id.title_bar)          TitleBar titleBar;
    @BindView(R.id.iv_user_avatar)     ImageView ivUserAvatar;

    private User user;
    /**
     * Stays null until the presenter calls setCropUri; while null, a crop result skips the upload.
     */
    private Uri cropUri;

    public static void start(Context context) {
        Intent starter = new Intent(context, UserProfileActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void init() {
        // The presenter is created after refreshUserInfo, which does not use it.
        initTitle();
        refreshUserInfo();
        mPresenter = new UserProfilePresenter(this);
    }

    private void refreshUserInfo(){
        user = UserCache.getUser();
        // With no cached user the avatar view is left as the layout defines it.
        if (user == null) return;

        TextUtils.isEmpty(user.getName());

        // Loads the avatar from the cached user's avatar URL into the image view.
        User.loadAvatar(this, user.getAvatarTUrl(), ivUserAvatar);
    }

    private void initTitle(){
        titleBar.setTitle(R.string.user_info)
                .setLeftClickListener(v -> finish());
    }

    @OnClick({R.id.layout_user_avatar})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_user_avatar:
                showChoosePhotoDialog();
                break;
        }
    }

    private void showChoosePhotoDialog() {
        // Item 0 takes a photo, item 1 picks one from the gallery
        String[] sheetItems = new String[]{getString(R.string.take_photo), getString(R.string.choose_photo_from_gallery)};
        ActionSheetDialog.OnSheetItemClickListener clickListener =
                which -> {
                    switch (which) {
                        case 0:
                            mPresenter.takePhoto(UserProfileActivity.this);
                            break;
                        case 1:
                            mPresenter.pickPhoto(UserProfileActivity.this);
                            break;
                    }
                };
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        // Every row shares one listener and is told apart by its index.
        for (String item : sheetItems) {
            dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue, clickListener);
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results skip all handling and go straight to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10000:
                    // The capture (compressed, as asked) comes back in data.
                    File file = new File(PictureSelector.obtainMultipleResult(data).get(0).getCompressPath());
                    mPresenter.cropPhoto(this, FileUtils.getUri(this, file), true);
                    break;
                case 10001:
                    // A gallery result with no data or no Uri is ignored.
                    if (data != null && data.getData() != null) {
                        mPresenter.cropPhoto(this, data.getData(), false);
                    }
                    break;
                case 10002:
                    if (cropUri != null) {
                        // Uploads the cropped file by path with a null uId; the presenter answers
                        // through onPhotoUploadSuccess.
                        mPresenter.uploadPhoto(cropUri.getPath(), null);
                    }
                    break;
            }
        }
        // super runs after the handling above, for every request code and result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setCropUri(Uri cropUri) {
        this.cropUri = cropUri;
    }

    @Override
    public Uri getCropUri() {
        return cropUri;
    }

    @Override
    public void onPhotoUploadSuccess(Object uriKey, String originUrl) {
        mPresenter.savePhotoUrl(uriKey, originUrl);
    }

    /**
     * Runs on the main thread because it updates the image view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAvatar(UpdateAvatarEvent event){
        if (event == null) return;

        String localFile = event.getLocalFile();
        File file = null;
        // A null or empty local path leaves file null, so loadAvatar gets just the URL.
        if (!TextUtils.isEmpty(localFile)) {
            file = new File(localFile);
        }

        User.loadAvatar(this, event.getOriginUrl(), ivUserAvatar, file);
    }
}
