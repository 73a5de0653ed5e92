// Stand-in for the image preview library's GPreviewBuilder: starts a GPreviewActivity with a list of images.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    public enum IndicatorType {
        Number
    }

    private final Activity activity;
    // Read by the app through reflection to add its own extras before start; keep the name.
    private final Intent intent = new Intent();

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /**
     * The activity to start, a GPreviewActivity subclass declared in the manifest.
     */
    public GPreviewBuilder to(Class<? extends GPreviewActivity> activityClass) {
        intent.setClass(activity, activityClass);
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> data) {
        intent.putParcelableArrayListExtra(GPreviewActivity.KEY_IMAGE_PATHS, new ArrayList<>(data));
        return this;
    }

    /**
     * The fragment class that shows each image.
     */
    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> fragmentClass) {
        intent.putExtra(GPreviewActivity.KEY_FRAGMENT_CLASS, fragmentClass);
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean fullscreen) {
        intent.putExtra(GPreviewActivity.KEY_FULLSCREEN, fullscreen);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(GPreviewActivity.KEY_POSITION, index);
        return this;
    }

    /**
     * With true only the current image is shown, else all of them.
     */
    public GPreviewBuilder setSingleShowType(boolean single) {
        intent.putExtra(GPreviewActivity.KEY_SINGLE_SHOW, single);
        return this;
    }

    // The plain preview has no fling or drag-to-close gestures, so these two flags change nothing.
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        return this;
    }

    public GPreviewBuilder setDrag(boolean drag) {
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(GPreviewActivity.KEY_INDICATOR, type.name());
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    }
}
