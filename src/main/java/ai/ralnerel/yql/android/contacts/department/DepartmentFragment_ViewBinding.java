/*
 * Butter Knife binding for DepartmentFragment. It assigns five views found under a given root to
 * the fragment's fields and clears them on unbind, after which the binding can't be used again.
 */
package ai.ralnerel.yql.android.contacts.department;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.breadcrumbs.BreadcrumbsView;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DepartmentFragment_ViewBinding implements Unbinder {
  private DepartmentFragment target;

  @UiThread
  public DepartmentFragment_ViewBinding(DepartmentFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // This lookup uses findRequiredView without a type, so mNoMemberView is a plain View. Any view
    // type with this id is accepted.
    target.mNoMemberView = Utils.findRequiredView(source, R.id.department_no_member_layout, "field 'mNoMemberView'");
    target.breadcrumbsView = Utils.findRequiredViewAsType(source, R.id.breadcrumbs_view, "field 'breadcrumbsView'", BreadcrumbsView.class);
    target.mIndexView = Utils.findRequiredViewAsType(source, R.id.index_view, "field 'mIndexView'", IndexView.class);
    target.mIndexTV = Utils.findRequiredViewAsType(source, R.id.index_tv, "field 'mIndexTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DepartmentFragment target = this.target;
    // Calling unbind twice throws IllegalStateException. Nulling target first makes every later
    // call fail this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All five fields are set to null, so any fragment code that runs after unbind must not use
    // these views.
    target.mRecyclerView = null;
    target.mNoMemberView = null;
    target.breadcrumbsView = null;
    target.mIndexView = null;
    target.mIndexTV = null;
  }
}
