/*
 * Binds the activity's title bar, recycler view and footer preview fields to their views by id.
 * The one-argument constructor searches the window's decor view. Each lookup must find a view of
 * the stated type, or it throws with the field's name in the message. unbind clears the fields and
 * may run only once.
 */
package ai.ralnerel.yql.android.me.app;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.home.view.FooterMenuView;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AppSettingActivity_ViewBinding implements Unbinder {
  private AppSettingActivity target;

  @UiThread
  public AppSettingActivity_ViewBinding(AppSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSettingActivity_ViewBinding(AppSettingActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.footerMenuView = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'footerMenuView'", FooterMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSettingActivity target = this.target;
    // A second call to unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.footerMenuView = null;
  }
}
