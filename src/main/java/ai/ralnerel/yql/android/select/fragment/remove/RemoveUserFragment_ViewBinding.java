/*
 * Fills and clears the view fields of RemoveUserFragment by looking up required views by id in the
 * inflated layout; the constructor binds them and unbind clears them.
 */
package ai.ralnerel.yql.android.select.fragment.remove;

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

public class RemoveUserFragment_ViewBinding implements Unbinder {
  private RemoveUserFragment target;

  /**
   * Each lookup fails if the id is missing or the view has another type; the quoted field name is
   * used in that failure message.
   */
  @UiThread
  public RemoveUserFragment_ViewBinding(RemoveUserFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mIndexView = Utils.findRequiredViewAsType(source, R.id.index_view, "field 'mIndexView'", IndexView.class);
    target.mIndexTV = Utils.findRequiredViewAsType(source, R.id.index_tv, "field 'mIndexTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoveUserFragment target = this.target;
    // A second unbind call throws because target was already cleared; target is nulled before the
    // fields so the binding keeps no reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.recyclerView = null;
    target.mIndexView = null;
    target.mIndexTV = null;
  }
}
