/*
 * Connects a SelectHomeActivity to its layout: it looks up the member list, its container, the
 * bottom bar, the confirm button and the count label, stores them in the activity's fields, and
 * sends confirm clicks to onConfirm. unbind reverses all of this and may run only once.
 */
package ai.ralnerel.yql.android.select;

import ai.ralnerel.yql.R;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectHomeActivity_ViewBinding implements Unbinder {
  private SelectHomeActivity target;

  /**
   * Keeps the confirm button apart from the activity's field so unbind can still detach its
   * listener after that field is cleared.
   */
  private View view7f080098;

  @UiThread
  public SelectHomeActivity_ViewBinding(SelectHomeActivity target) {
    // With no explicit root, views are searched in the window's decor view, so this must run after
    // the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectHomeActivity_ViewBinding(final SelectHomeActivity target, View source) {
    this.target = target;

    View view;
    target.llSelectLayout = Utils.findRequiredViewAsType(source, R.id.ll_select_members, "field 'llSelectLayout'", LinearLayout.class);
    target.selectRoot = Utils.findRequiredView(source, R.id.layout_select_members, "field 'selectRoot'");
    target.mBottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
    // One lookup serves both the field and the click handler; if the view is missing, the lookup
    // throws with this text naming what was expected.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mSureBtn' and method 'onConfirm'");
    target.mSureBtn = Utils.castView(view, R.id.confirm_btn, "field 'mSureBtn'", Button.class);
    view7f080098 = view;
    // The debouncing listener drops rapid repeat clicks, so one tap cannot fire onConfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    target.mChooseCountTV = Utils.findRequiredViewAsType(source, R.id.person_count_tv, "field 'mChooseCountTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectHomeActivity target = this.target;
    // A second unbind fails here instead of touching an activity that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSelectLayout = null;
    target.selectRoot = null;
    target.mBottomLayout = null;
    target.mSureBtn = null;
    target.mChooseCountTV = null;

    view7f080098.setOnClickListener(null);
    view7f080098 = null;
  }
}
