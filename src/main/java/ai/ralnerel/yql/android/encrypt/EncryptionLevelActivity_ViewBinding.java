/*
 * Attaches an EncryptionLevelActivity to its layout: the title bar, three radio buttons and three
 * row layouts are found by resource ID and stored in the activity's fields. Each row layout also
 * gets a click listener that passes the tapped view to the activity's onClick, which selects the
 * matching radio button. unbind clears all seven fields, removes the three listeners and then
 * refuses any further call.
 */
package ai.ralnerel.yql.android.encrypt;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EncryptionLevelActivity_ViewBinding implements Unbinder {
  private EncryptionLevelActivity target;

  /**
   * The three row views are kept here because unbind has to reach them after the activity's fields
   * are already null.
   */
  private View layoutAutoView;

  private View layoutCommonView;

  private View layoutRoundSessionView;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity's content
   * view is set.
   */
  @UiThread
  public EncryptionLevelActivity_ViewBinding(EncryptionLevelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EncryptionLevelActivity_ViewBinding(final EncryptionLevelActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.rbAuto = Utils.findRequiredViewAsType(source, R.id.rb_auto, "field 'rbAuto'", RadioButton.class);
    // The row is fetched once as a View so it can both fill layoutAuto after a type check and take
    // the listener; a missing ID or a wrong type throws IllegalStateException naming the field and
    // the method.
    view = Utils.findRequiredView(source, R.id.layout_auto, "field 'layoutAuto' and method 'onClick'");
    target.layoutAuto = Utils.castView(view, R.id.layout_auto, "field 'layoutAuto'", LinearLayout.class);
    layoutAutoView = view;
    // Rapid repeat taps are filtered out before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rbCommon = Utils.findRequiredViewAsType(source, R.id.rb_common, "field 'rbCommon'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.layout_common, "field 'layoutCommon' and method 'onClick'");
    target.layoutCommon = Utils.castView(view, R.id.layout_common, "field 'layoutCommon'", LinearLayout.class);
    layoutCommonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rbRoundSession = Utils.findRequiredViewAsType(source, R.id.rb_round_session, "field 'rbRoundSession'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.layout_round_session, "field 'layoutRoundSession' and method 'onClick'");
    target.layoutRoundSession = Utils.castView(view, R.id.layout_round_session, "field 'layoutRoundSession'", LinearLayout.class);
    layoutRoundSessionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EncryptionLevelActivity target = this.target;
    // Calling unbind twice throws instead of passing without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.rbAuto = null;
    target.layoutAuto = null;
    target.rbCommon = null;
    target.layoutCommon = null;
    target.rbRoundSession = null;
    target.layoutRoundSession = null;

    layoutAutoView.setOnClickListener(null);
    layoutAutoView = null;
    layoutCommonView.setOnClickListener(null);
    layoutCommonView = null;
    layoutRoundSessionView.setOnClickListener(null);
    layoutRoundSessionView = null;
  }
}
