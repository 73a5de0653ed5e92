// Stand-in for PictureSelector 2.x PictureSelector: picks images with the system picker or camera.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).compress(true).forResult(code)
 * (or openGallery): the activity gets onActivityResult(code, RESULT_OK, data), and
 * obtainMultipleResult(data) gives the files.
 */
public final class PictureSelector {
    private final Activity activity;
    private final Intent intent;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, PictureSelectorActivity.class);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openCamera(int mimeType) {
        intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA, true);
        return this;
    }

    /**
     * The system picker; several images may be chosen where it allows.
     */
    public PictureSelector openGallery(int mimeType) {
        intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA, false);
        return this;
    }

    /**
     * Re-encodes each image as a JPEG of at most 1920 px per side into compressPath.
     */
    public PictureSelector compress(boolean compress) {
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress);
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putParcelableArrayListExtra(PictureSelectorActivity.EXTRA_RESULT, new ArrayList<>(data));
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : data.getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_RESULT);
        return result == null ? new ArrayList<>() : result;
    }
}
