/*
 * ButterKnife binding for CollectionFragment. The constructor finds each bound id in the inflated
 * root and assigns it to the fragment's package-visible fields; unbind sets them back to null. It
 * is created by ButterKnife.bind in onCreateView, so the fields are set before onViewCreated runs
 * the title and tab setup. The required-view lookups throw when an id is missing from the layout,
 * and the typed lookups also throw when the view has the wrong class.
 */
package com.ralnerel.ai.android.collection.fragment.home;

import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnerel.ai.android.collection.R;

public class CollectionFragment_ViewBinding implements Unbinder {
  private CollectionFragment target;

  @UiThread
  public CollectionFragment_ViewBinding(CollectionFragment target, View source) {
    this.target = target;

    // Each description string, such as "field 'titleBar'", is used in the exception message when
    // that lookup fails.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.messageTabTV = Utils.findRequiredViewAsType(source, R.id.message_tab_tv, "field 'messageTabTV'", TextView.class);
    target.picTabTV = Utils.findRequiredViewAsType(source, R.id.pic_tab_tv, "field 'picTabTV'", TextView.class);
    target.fileTabTV = Utils.findRequiredViewAsType(source, R.id.file_tab_tv, "field 'fileTabTV'", TextView.class);
    target.groupTabTV = Utils.findRequiredViewAsType(source, R.id.group_tab_tv, "field 'groupTabTV'", TextView.class);
    target.divOne = Utils.findRequiredView(source, R.id.div_one, "field 'divOne'");
    target.divTwo = Utils.findRequiredView(source, R.id.div_two, "field 'divTwo'");
    target.divThree = Utils.findRequiredView(source, R.id.div_three, "field 'divThree'");
    target.searchView = Utils.findRequiredView(source, R.id.search_bar, "field 'searchView'");
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEdit'", EditText.class);
    target.backView = Utils.findRequiredView(source, R.id.tv_cancel, "field 'backView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionFragment target = this.target;
    // A second unbind fails here; clearing target releases the fragment from this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.messageTabTV = null;
    target.picTabTV = null;
    target.fileTabTV = null;
    target.groupTabTV = null;
    target.divOne = null;
    target.divTwo = null;
    target.divThree = null;
    target.searchView = null;
    target.searchEdit = null;
    target.backView = null;
  }
}
