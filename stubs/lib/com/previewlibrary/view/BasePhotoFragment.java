// Stand-in for the image preview library's BasePhotoFragment: shows one preview image through the installed loader.
package com.previewlibrary.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * A subclass inflates its layout in onCreateView; the first ImageView in it shows the image and a
 * ProgressBar in it, if any, shows while loading. A tap on the image closes the preview.
 */
public class BasePhotoFragment extends Fragment {
    private static final String KEY_ITEM = "key_item";

    protected ImageView imageView;

    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> fragmentClass, IThumbViewInfo item) {
        BasePhotoFragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            throw new IllegalArgumentException("Cannot create " + fragmentClass, e);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ITEM, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    public IThumbViewInfo getBeanViewInfo() {
        return getArguments() == null ? null : getArguments().getParcelable(KEY_ITEM);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = find(view, ImageView.class);
        ProgressBar progress = find(view, ProgressBar.class);
        // A tap finishes the activity at once; the library's own fragment instead asks the preview
        // activity to animate the image back to its thumbnail before closing.
        imageView.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

        IThumbViewInfo info = getBeanViewInfo();
        String url = info == null || info.getUrl() == null ? "" : info.getUrl();
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        MySimpleTarget target = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        };
        if (url.toLowerCase().endsWith(".gif")) {
            ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, imageView, target);
        } else {
            ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, imageView, target);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
