/*
 * Binds SelectGroupUserFragment's title bar and list from the inflated layout. Binding throws if
 * either id is missing or has the wrong view type. unbind clears both fields and the held target,
 * so a second call throws IllegalStateException.
 */
package ai.ralnerel.yql.android.select.fragment.group;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelectGroupUserFragment_ViewBinding implements Unbinder {
  private SelectGroupUserFragment target;

  @UiThread
  public SelectGroupUserFragment_ViewBinding(SelectGroupUserFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mContractList = Utils.findRequiredViewAsType(source, R.id.contract_list, "field 'mContractList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGroupUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mContractList = null;
  }
}
