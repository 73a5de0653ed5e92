// Stand-in for XhsEmoticonsKeyboard's PageSetAdapter: the pages of all emoticon sets, for a ViewPager.
package sj.keyboard.adpater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Set on a ViewPager: one pager page per emoticon page, set after set in the order added.
 */
public class PageSetAdapter extends PagerAdapter {
    private final List<EmoticonPageSetEntity> pageSetEntityList = new ArrayList<>();

    public void add(EmoticonPageSetEntity pageSetEntity) {
        if (pageSetEntity != null) {
            pageSetEntityList.add(pageSetEntity);
            notifyDataSetChanged();
        }
    }

    public List<EmoticonPageSetEntity> getPageSetEntityList() {
        return pageSetEntityList;
    }

    private EmoticonPageEntity getPageEntity(int position) {
        for (EmoticonPageSetEntity<?> set : pageSetEntityList) {
            if (position < set.getPageEntityList().size()) {
                return set.getPageEntityList().get(position);
            }
            position -= set.getPageEntityList().size();
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (EmoticonPageSetEntity<?> set : pageSetEntityList) {
            count += set.getPageEntityList().size();
        }
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getPageEntity(position).instantiateItem(container, position);
        // Page views are cached by their entity, so one may still hang on an old container.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
