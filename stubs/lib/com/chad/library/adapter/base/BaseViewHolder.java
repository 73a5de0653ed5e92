// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseViewHolder: cached view lookup and chained setters.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Setters skip a view the row's layout does not have.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    private final Set<Integer> childLongClickViewIds = new LinkedHashSet<>();
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        // A view the row does not contain is skipped here, while the library's setters use it
        // without a check and throw a NullPointerException.
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(value);
        }
        return this;
    }

    public BaseViewHolder setText(@IdRes int viewId, @StringRes int strId) {
        return setText(viewId, itemView.getContext().getString(strId));
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(imageResId);
        }
        return this;
    }

    public BaseViewHolder setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }
        return this;
    }

    /**
     * Shown when visible, else INVISIBLE (keeps its space).
     */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    /**
     * Shown when visible, else GONE.
     */
    public BaseViewHolder setGone(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Taps on these child views go to the adapter's child-click listener and to a SimpleClickListener.
     */
    public BaseViewHolder addOnClickListener(@IdRes int... viewIds) {
        for (int viewId : viewIds) {
            childClickViewIds.add(viewId);
            View view = getView(viewId);
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (adapter != null) {
                        adapter.dispatchChildClick(this, v);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Long presses on these child views go to a SimpleClickListener's onItemChildLongClick.
     */
    public BaseViewHolder addOnLongClickListener(@IdRes int... viewIds) {
        for (int viewId : viewIds) {
            // This stub only records the id. The library also puts a long-click listener on the
            // view that passes the press to the adapter's child long-click listener.
            childLongClickViewIds.add(viewId);
        }
        return this;
    }

    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }

    public Set<Integer> getItemChildLongClickViewIds() {
        return childLongClickViewIds;
    }
}
