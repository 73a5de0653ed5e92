/*
 * Binds the index view and index text view of the select-department-user fragment, on top of the
 * views that the parent department binding binds. The parent constructor runs first, so the
 * inherited fields are set before these two. unbind clears this class's fields before handing off
 * to the parent.
 */
package ai.ralnerel.yql.android.select.fragment.department;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.contacts.department.DepartmentFragment_ViewBinding;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

public class SelectDepartmentUserFragment_ViewBinding extends DepartmentFragment_ViewBinding {
  private SelectDepartmentUserFragment target;

  @UiThread
  public SelectDepartmentUserFragment_ViewBinding(SelectDepartmentUserFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mIndexView = Utils.findRequiredViewAsType(source, R.id.index_view, "field 'mIndexView'", IndexView.class);
    target.mIndexTV = Utils.findRequiredViewAsType(source, R.id.index_tv, "field 'mIndexTV'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectDepartmentUserFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndexView = null;
    target.mIndexTV = null;

    super.unbind();
  }
}
