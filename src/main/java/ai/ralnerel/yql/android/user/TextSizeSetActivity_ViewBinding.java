/*
 * Binds titleBar, rgTextSize and mScrollView of TextSizeSetActivity by id from a source view, by
 * default the window's decor view, and clears them on unbind.
 */
package ai.ralnerel.yql.android.user;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TextSizeSetActivity_ViewBinding implements Unbinder {
  private TextSizeSetActivity target;

  @UiThread
  public TextSizeSetActivity_ViewBinding(TextSizeSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextSizeSetActivity_ViewBinding(TextSizeSetActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so the activity never
    // gets a null or mistyped field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.rgTextSize = Utils.findRequiredViewAsType(source, R.id.rg_text_size, "field 'rgTextSize'", RadioGroup.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextSizeSetActivity target = this.target;
    // Unbind may run only once; a repeat throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.rgTextSize = null;
    target.mScrollView = null;
  }
}
