/*
 * Binds SystemSettingsActivity to its layout. It assigns four view fields and attaches debounced
 * click listeners to five clickable views, each of which forwards to the activity's onClick. The
 * clickable views are kept in fields so that unbind can detach their listeners and clear every
 * reference it set. Bind after the content view exists and unbind once; a second unbind throws.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SystemSettingsActivity_ViewBinding implements Unbinder {
  private SystemSettingsActivity target;

  /**
   * Each of these fields holds one clickable view solely so unbind can remove its listener.
   */
  private View view2131231077;

  private View view2131231089;

  private View view2131231065;

  private View view2131231399;

  private View view2131231452;

  @UiThread
  public SystemSettingsActivity_ViewBinding(SystemSettingsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemSettingsActivity_ViewBinding(final SystemSettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has the wrong type, using
    // the quoted field description in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvLanguages = Utils.findRequiredViewAsType(source, R.id.tv_languages, "field 'tvLanguages'", TextView.class);
    target.tvTextSize = Utils.findRequiredViewAsType(source, R.id.tv_text_size, "field 'tvTextSize'", TextView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_languages, "method 'onClick'");
    view2131231077 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap opens one dialog
    // or screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_text_size, "method 'onClick'");
    view2131231089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cache_clear, "method 'onClick'");
    view2131231065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onClick'");
    view2131231399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_out, "method 'onClick'");
    view2131231452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemSettingsActivity target = this.target;
    // Clearing target first makes a second unbind fail fast with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references from this binding.
    target.titleBar = null;
    target.tvLanguages = null;
    target.tvTextSize = null;
    target.tvCacheSize = null;

    // Removing each listener stops the views from keeping the target reachable through the
    // anonymous listeners.
    view2131231077.setOnClickListener(null);
    view2131231077 = null;
    view2131231089.setOnClickListener(null);
    view2131231089 = null;
    view2131231065.setOnClickListener(null);
    view2131231065 = null;
    view2131231399.setOnClickListener(null);
    view2131231399 = null;
    view2131231452.setOnClickListener(null);
    view2131231452 = null;
  }
}
