/*
 * Page fragment for the image gallery. It inflates its own layout and opens the more dialog on
 * long press, but only while the host activity is alive and in preview mode. It also lets the
 * activity swap in a new image after an avatar upload.
 */
package ai.ralnerel.yql.android.preview.imagevideo;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.glide.GlideApp;
import ai.ralnerel.yql.android.base.glide.GlideRequest;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.previewlibrary.view.BasePhotoFragment;

import java.io.File;

public class PreviewImageFragment extends BasePhotoFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_preview_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView.setOnLongClickListener(v -> {
            PreviewImageActivity activity = (PreviewImageActivity) getActivity();
            if (activity != null
                    && !activity.isDestroyed()
                    && !activity.isFinishing()
                    && activity.getType() == PreviewImageActivity.TYPE_PREVIEW)
                activity.showMoreDialog(activity, null);
            // Returning false leaves the long press unconsumed, so it is not marked as handled.
            return false;
        });
    }

    public void updateUrl(File thumb, String url) {
        // The local thumbnail skips both memory and disk caches, so a file rewritten at the same
        // path is read fresh; it shows until the url request completes.
        GlideRequest<Drawable> thumbnail = GlideApp.with(this)
                .load(thumb)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        GlideApp.with(this)
                .load(url)
                .thumbnail(thumbnail)
                .into(imageView);
    }
}
