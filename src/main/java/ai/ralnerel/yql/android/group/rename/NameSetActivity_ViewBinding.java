/*
 * Puts the rename screen's text box and title bar into the activity's fields, then clears them on
 * unbind. A missing id, or a view of the wrong type, makes binding throw.
 */
package ai.ralnerel.yql.android.group.rename;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NameSetActivity_ViewBinding implements Unbinder {
  private NameSetActivity target;

  @UiThread
  public NameSetActivity_ViewBinding(NameSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NameSetActivity_ViewBinding(NameSetActivity target, View source) {
    this.target = target;

    // The field nameET is filled from R.id.group_name_tv. That layout view must be an EditText, or
    // binding fails.
    target.nameET = Utils.findRequiredViewAsType(source, R.id.group_name_tv, "field 'nameET'", EditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NameSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind throws instead of nulling them
    // twice.
    this.target = null;

    target.nameET = null;
    target.titleBar = null;
  }
}
