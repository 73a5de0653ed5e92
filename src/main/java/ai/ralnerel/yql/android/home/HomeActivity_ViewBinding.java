/*
 * Puts the home screen's pager and footer menu into the activity's fields, then clears them on
 * unbind. HomeView reads the same two ids again through findViewById.
 */
package ai.ralnerel.yql.android.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.home.view.FooterMenuView;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // The decor view is the search root, so both views must be in the activity's content by now.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", FooterMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw IllegalStateException.
    this.target = null;

    target.mViewPager = null;
    target.bottomLayout = null;
  }
}
