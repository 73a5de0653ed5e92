/*
 * Fills the activity's view fields from its layout and clears them again. The constructor looks up
 * each id under the given root view and assigns the result to the matching field. Butter Knife's
 * required lookups throw if an id is missing or the view has the wrong type. unbind nulls every
 * field and may be called only once.
 */
package ai.ralnerel.yql.android.search.v2;

import ai.ralnerel.yql.R;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class GeneralSearchActivity_ViewBinding implements Unbinder {
  private GeneralSearchActivity target;

  @UiThread
  public GeneralSearchActivity_ViewBinding(GeneralSearchActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GeneralSearchActivity_ViewBinding(GeneralSearchActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredView(source, R.id.search_title_bar, "field 'searchView'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mBackView = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mBackView'");
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEdit'", EditText.class);
    target.searchHintView = Utils.findRequiredView(source, R.id.searching_layout, "field 'searchHintView'");
    target.searchingIV = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'searchingIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralSearchActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing, because the target is cleared right
    // after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.mBackView = null;
    target.mSearchEdit = null;
    target.searchHintView = null;
    target.searchingIV = null;
  }
}
