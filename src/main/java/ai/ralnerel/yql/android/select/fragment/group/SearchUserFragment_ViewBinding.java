/*
 * Binds SearchUserFragment's four views from the inflated layout and clears them on unbind. Each
 * lookup throws if its id is missing. The RecyclerView and EditText lookups also throw if the view
 * has the wrong type, while the other two are kept as plain View. A second unbind throws
 * IllegalStateException because the target is already null.
 */
package ai.ralnerel.yql.android.select.fragment.group;

import ai.ralnerel.yql.R;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchUserFragment_ViewBinding implements Unbinder {
  private SearchUserFragment target;

  @UiThread
  public SearchUserFragment_ViewBinding(SearchUserFragment target, View source) {
    this.target = target;

    target.mContractList = Utils.findRequiredViewAsType(source, R.id.contract_list, "field 'mContractList'", RecyclerView.class);
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEdit'", EditText.class);
    target.mBackView = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mBackView'");
    target.mSearchView = Utils.findRequiredView(source, R.id.search_title_bar, "field 'mSearchView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContractList = null;
    target.mSearchEdit = null;
    target.mBackView = null;
    target.mSearchView = null;
  }
}
