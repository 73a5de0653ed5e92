/*
 * Butter Knife binding for ReportingRelationshipActivity. It looks up the three views by id,
 * assigns them to the activity's fields, and sets them back to null on unbind.
 */
package ai.ralnerel.yql.android.contacts;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.contacts.view.ReportingRelationshipView;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReportingRelationshipActivity_ViewBinding implements Unbinder {
  private ReportingRelationshipActivity target;

  @UiThread
  public ReportingRelationshipActivity_ViewBinding(ReportingRelationshipActivity target) {
    // The decor view is used as the lookup root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportingRelationshipActivity_ViewBinding(ReportingRelationshipActivity target,
      View source) {
    this.target = target;

    // Each required lookup fails if the id is absent or the view has another type, and the quoted
    // field name appears in the error.
    target.layoutReportingRelationship = Utils.findRequiredViewAsType(source, R.id.layout_reporting_relationship, "field 'layoutReportingRelationship'", ReportingRelationshipView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportingRelationshipActivity target = this.target;
    // A second unbind throws. The target is cleared before the fields are nulled, so the clearing
    // runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutReportingRelationship = null;
    target.titleBar = null;
    target.ivBg = null;
  }
}
