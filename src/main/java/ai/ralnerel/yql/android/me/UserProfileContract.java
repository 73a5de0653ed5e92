/*
 * Pairs the avatar presenter's actions for capture, pick, crop, upload and save with the view
 * callbacks that store the crop target and receive the upload result.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;

import android.app.Activity;
import android.net.Uri;

public interface UserProfileContract {

    interface Presenter extends BasePresenter {
        void takePhoto(Activity activity);
        void pickPhoto(Activity activity);
        /**
         * isCamera is true when the activity crops a camera capture and false for a gallery pick.
         */
        void cropPhoto(Activity activity, Uri uri, boolean isCamera);
        void uploadPhoto(String cropFilePath, String uId);
        void savePhotoUrl(Object uriKey, String originUrl);
    }

    interface View extends BaseView {
        /**
         * The view stores this Uri and reads it back when the crop result arrives.
         */
        void setCropUri(Uri uri);
        Uri getCropUri();
        void onPhotoUploadSuccess(Object uriKey, String originUrl);
    }
}
