/*
 * Binds the four annotated view fields of SelectHomeFragment from the inflated layout and clears
 * them again. The constructor looks up each id under the given root and fails if a view is missing
 * or of the wrong type; unbind nulls the fields and may only be called once.
 */
package ai.ralnerel.yql.android.select.fragment.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelectHomeFragment_ViewBinding implements Unbinder {
  private SelectHomeFragment target;

  @UiThread
  public SelectHomeFragment_ViewBinding(SelectHomeFragment target, View source) {
    this.target = target;

    target.mIndexView = Utils.findRequiredViewAsType(source, R.id.index_view, "field 'mIndexView'", IndexView.class);
    target.mIndexTV = Utils.findRequiredViewAsType(source, R.id.index_tv, "field 'mIndexTV'", TextView.class);
    target.mContractList = Utils.findRequiredViewAsType(source, R.id.contract_list, "field 'mContractList'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectHomeFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndexView = null;
    target.mIndexTV = null;
    target.mContractList = null;
    target.mTitleBar = null;
  }
}
