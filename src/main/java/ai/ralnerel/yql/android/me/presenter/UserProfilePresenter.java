/*
 * Changes the avatar of the current user or of a group. It opens the camera once the runtime
 * permissions are granted, or it opens a gallery picker; it then starts a square crop into a fixed
 * cache file and uploads the result as multipart form data. The activity gets the results under
 * request codes 10000 (camera), 10001 (gallery) and 10002 (crop). The upload uses the user
 * endpoint or the group endpoint depending on whether a group id is given. It turns empty or
 * unusable replies into code -1 responses and reports through the view, after which savePhotoUrl
 * stores the returned user or group and posts an EventBus event.
 */
package ai.ralnerel.yql.android.me.presenter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.event.UpdateGroupAvatarEvent;
import ai.ralnerel.yql.android.base.net.BaseObserver;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.permission.Func;
import ai.ralnerel.yql.android.base.permission.PermissionUtil;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.me.UserProfileContract;
import ai.ralnerel.yql.android.me.model.AvatarUploadBean;
import ai.ralnerel.yql.android.me.model.UpdateAvatarEvent;
import ai.ralnerel.yql.android.preview.imagevideo.PreviewImageActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UserProfilePresenter implements UserProfileContract.Presenter {

    /**
     * cropPhoto deletes and reuses this fixed name in the app cache path, so each crop replaces
     * the one before it.
     */
    public static final String AVATAR_CUT_NAME = "avatar_cut_camera_yql_android.png";
    public static final String AVATAR_FULL_NAME = "avatar_full_camera_yql_android.png";
    /**
     * Receives every callback and must implement the view contract. takePhoto also checks its
     * runtime type so it can keep the permission request on the activity.
     */
    UserProfileContract.View mView;

    public UserProfilePresenter(UserProfileContract.View view) {
        mView = view;
    }

    @Override
    public void takePhoto(final Activity activity) {
        // The camera opens only when storage read, storage write and camera are all granted. If
        // any one is denied, an error toast is shown instead. The permission request uses code 1.
        PermissionUtil.PermissionRequestObject requestObject = PermissionUtil.with(activity)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .onAllGranted(new Func() {
                    @Override
                    protected void call() {
                        // The compressed camera image comes back to the activity under request
                        // code 10000.
                        PictureSelector.create(activity)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(10000);
                    }
                })
                .onAnyDenied(new Func() {
                    @Override
                    protected void call() {
                        ToastUtil.showError(activity, R.string.permission_defined);
                    }
                })
                .ask(1);
        // The request object is handed over only when the view is one of these two activity types.
        // For any other view it is not kept anywhere.
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).mPermissionRequestObject = requestObject;
        } else if (mView instanceof PreviewImageActivity) {
            ((PreviewImageActivity) mView).mPermissionRequestObject = requestObject;
        }
    }

    @Override
    public void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // resolveActivity returns null when no installed app handles an image ACTION_PICK. In that
        // case a toast is shown, because starting the intent would throw.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 10001);
        } else {
            mView.showToast(activity.getString(R.string.no_support_apps), true);
        }
    }

    @Override
    public void cropPhoto(Activity activity, Uri uri, boolean isCamera) {

        File cropFile = new File(FileUtils.getCachePath(activity), AVATAR_CUT_NAME);
        // The earlier crop output is removed so the crop app writes a fresh file at the same path.
        if (cropFile.exists()) {
            cropFile.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri cropUri = Uri.fromFile(cropFile);
        // The view gets the output Uri before the crop starts, because return-data is false and
        // the cropped image is only written to this file.
        mView.setCropUri(cropUri);

        // Only camera-sourced images get the read and write grant flags for the activity that
        // receives the crop intent.
        if (isCamera) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.setDataAndType(uri, "image/*");
        if (cropUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        }
        intent.putExtra("noFaceDetection", true);
        // The format string is the enum name PNG, which matches the .png crop file name and the
        // image/png upload type.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // The cropped file is then read from the Uri that was passed to setCropUri.
        activity.startActivityForResult(intent, 10002);
    }

    @Override
    public void uploadPhoto(String photo, String groupId) {
        // Both observer callbacks below dismiss this loading indicator.
        mView.showLoading(YQLApplication.getContext().getString(R.string.uploading));
        final File file = new File(photo);
        // The file goes as one form part named file, with its own file name, and is always
        // labelled image/png.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"file\"; " + "filename=\"" + file.getName() + "\"")
                        , RequestBody.create(MediaType.parse("image/png"), file));
        // groupId becomes a second form field only when it is non-empty. The same test below picks
        // the group endpoint.
        if (!TextUtils.isEmpty(groupId)) {
            builder.addFormDataPart("groupId", groupId);
        }

        MultipartBody multipartBody = builder.build();
        Observable avatarUpload;
        if (TextUtils.isEmpty(groupId)) {
            avatarUpload = ApiService.getUserService().uploadAvatar(multipartBody).map(response -> {
                // A null body is replaced with a new Response that has code -1 and a generic
                // failure message, so the observer always receives a Response.
                if (response.body() == null) {
                    Response errorResponse = new Response<>();
                    errorResponse.setMessage(YQLApplication.getContext().getString(R.string.request_failed));
                    errorResponse.setCode(-1);
                    return errorResponse;
                }
                Response successResponse = response.body();
                AvatarUploadBean bean = (AvatarUploadBean) successResponse.getObj();
                // A reply without an upload URL is turned into a failure by setting code -1 on the
                // same response object.
                if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
                    successResponse.setMessage(YQLApplication.getContext().getString(R.string.request_failed));
                    successResponse.setCode(-1);
                }
                return successResponse;
            });
        } else {
            avatarUpload = ApiService.getGroupService().uploadGroupAvatar(multipartBody).map(response -> {
                if (response.body() == null) {
                    Response response2 = new Response<>();
                    response2.setMessage(YQLApplication.getContext().getString(R.string.request_failed));
                    response2.setCode(-1);
                    return response2;
                }
                Response successResponse = response.body();
                Group bean = (Group) successResponse.getObj();
                // Code 505 keeps the server's code and only swaps in a "cannot update group
                // avatar" message. Otherwise a missing group or group id becomes code -1.
                if (successResponse.getCode() == 505) {
                    successResponse.setMessage(YQLApplication.getContext().getString(R.string.cannot_update_group_avatar));
                } else if (bean == null || TextUtils.isEmpty(bean.getGroupId())) {
                    successResponse.setMessage(YQLApplication.getContext().getString(R.string.request_failed));
                    successResponse.setCode(-1);
                }
                return successResponse;
            });
        }
        avatarUpload.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Response response) {
                        mView.dismissLoading();
                        mView.showToast(YQLApplication.getContext().getString(R.string.upload_success), false);
                        Object obj = response.getObj();
                        // The payload type tells the two uploads apart. A user upload copies the
                        // returned full and middle image URLs onto the cached user, and a group
                        // upload passes the group through. Any other payload is sent to onFailure.
                        if (obj instanceof AvatarUploadBean) {
                            AvatarUploadBean uploadBean = (AvatarUploadBean) obj;
                            User user = UserCache.getUser();
                            user.setAvatarOUrl(uploadBean.getUrl());
                            user.setAvatarTUrl(uploadBean.getMiddleImage());
                            // Only the fields are set here. The user is saved when the view later
                            // calls savePhotoUrl with this object and path.
                            mView.onPhotoUploadSuccess(user, file.getAbsolutePath());
                        } else if (obj instanceof Group) {
                            Group group = (Group) obj;
                            mView.onPhotoUploadSuccess(group, file.getAbsolutePath());
                        } else {
                            onFailure(YQLApplication.getContext().getString(R.string.request_failed), false);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, boolean isNetError) {
                        mView.dismissLoading();
                        mView.showToast(errorMessage, true);
                    }
                });
    }

    @Override
    public void savePhotoUrl(Object o, String photo) {
        // Expects the object given to onPhotoUploadSuccess. A User is saved as the current user
        // and announced with its full and middle URLs plus the local path. A Group goes to the
        // group store and is announced with its avatar URL in both URL slots. Any other object is
        // ignored.
        if (o instanceof User) {
            User user = (User) o;
            UserCache.saveMe(user);
            UpdateAvatarEvent updateAvatarEvent = new UpdateAvatarEvent(user.getAvatarOUrl(), user.getAvatarTUrl(), photo);
            EventBus.getDefault().post(updateAvatarEvent);
        } else if (o instanceof Group) {
            Group group = (Group) o;
            GroupStoreHelper.insertOrUpdate(group);
            UpdateGroupAvatarEvent updateAvatarEvent = new UpdateGroupAvatarEvent(group.getGroupAvatar(), group.getGroupAvatar(), photo);
            EventBus.getDefault().post(updateAvatarEvent);
        }
    }
}
