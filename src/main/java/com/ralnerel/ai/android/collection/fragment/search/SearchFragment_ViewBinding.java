/*
 * Finds the three views that SearchFragment uses by resource id in the inflated layout, assigns
 * them to its fields, and sets those fields back to null on unbind. Each lookup is required, so a
 * layout that lacks one of the ids fails at bind time with a message naming the field.
 */
package com.ralnerel.ai.android.collection.fragment.search;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnerel.ai.android.collection.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'recyclerView'", RecyclerView.class);
    target.searchingLayout = Utils.findRequiredView(source, R.id.searching_layout, "field 'searchingLayout'");
    target.searchingIV = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'searchingIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws and each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchingLayout = null;
    target.searchingIV = null;
  }
}
