// Stand-in for the image preview library's GPreviewActivity: pages through the images GPreviewBuilder gave it.
package com.previewlibrary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The subclass's layout must hold a ViewPager (any id); it gets one fragment of the builder's
 * fragment class per image.
 */
public abstract class GPreviewActivity extends FragmentActivity {
    static final String KEY_IMAGE_PATHS = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_FRAGMENT_CLASS = "className";
    static final String KEY_FULLSCREEN = "isFullscreen";
    static final String KEY_SINGLE_SHOW = "isSingleShow";
    static final String KEY_INDICATOR = "indicatorType";

    private final List<BasePhotoFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private TextView indicator;
    private boolean fadeOutOnFinish;

    @LayoutRes
    public abstract int setContentLayout();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(KEY_FULLSCREEN, false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(setContentLayout());

        List<IThumbViewInfo> infos = intent.getParcelableArrayListExtra(KEY_IMAGE_PATHS);
        if (infos == null) {
            infos = new ArrayList<>();
        }
        int position = Math.max(0, Math.min(intent.getIntExtra(KEY_POSITION, 0), infos.size() - 1));
        if (intent.getBooleanExtra(KEY_SINGLE_SHOW, false) && !infos.isEmpty()) {
            infos = Collections.singletonList(infos.get(position));
            position = 0;
        }
        Class<? extends BasePhotoFragment> fragmentClass =
                (Class<? extends BasePhotoFragment>) intent.getSerializableExtra(KEY_FRAGMENT_CLASS);
        for (IThumbViewInfo info : infos) {
            fragments.add(BasePhotoFragment.getInstance(fragmentClass == null ? BasePhotoFragment.class : fragmentClass, info));
        }

        ViewGroup content = findViewById(android.R.id.content);
        viewPager = findViewPager(content);
        if (viewPager.getId() == View.NO_ID) {
            viewPager.setId(View.generateViewId());
        }
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int i) {
                // After a restore the pager hands back restored fragments; keep the list pointing at them.
                Object fragment = super.instantiateItem(container, i);
                fragments.set(i, (BasePhotoFragment) fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Any indicator type gets this page-number text, whereas the library draws dots for its
        // dot indicator type.
        if (intent.hasExtra(KEY_INDICATOR) && fragments.size() > 1) {
            indicator = new TextView(this);
            indicator.setTextColor(Color.WHITE);
            indicator.setTextSize(16);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            params.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
            content.addView(indicator, params);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    showIndicator(i);
                }
            });
        }
        viewPager.setCurrentItem(position, false);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        if (indicator != null) {
            indicator.setText((position + 1) + "/" + fragments.size());
        }
    }

    private static ViewPager findViewPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findViewPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public List<BasePhotoFragment> getFragments() {
        return fragments;
    }

    /**
     * Leaves with a fade; call before finish.
     */
    public void transformOut() {
        // Only marks a fade for finish, unlike the library, which first animates the current image
        // back to its thumbnail's place on the calling screen.
        fadeOutOnFinish = true;
    }

    @Override
    public void finish() {
        super.finish();
        if (fadeOutOnFinish) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
    }
}
