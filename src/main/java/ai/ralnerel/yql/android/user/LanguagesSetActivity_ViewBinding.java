/*
 * Fills the five view fields of LanguagesSetActivity by looking each one up by id in a source
 * view, and nulls them again on unbind. The one-argument constructor uses the activity window's
 * decor view as that source.
 */
package ai.ralnerel.yql.android.user;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LanguagesSetActivity_ViewBinding implements Unbinder {
  private LanguagesSetActivity target;

  @UiThread
  public LanguagesSetActivity_ViewBinding(LanguagesSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguagesSetActivity_ViewBinding(LanguagesSetActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another class, naming
    // the field in the message, so a layout lacking any of these views fails here rather than on
    // first use.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.rbSystemLanguage = Utils.findRequiredViewAsType(source, R.id.rb_system_language, "field 'rbSystemLanguage'", RadioButton.class);
    target.rbZhCN = Utils.findRequiredViewAsType(source, R.id.rb_zh_CN, "field 'rbZhCN'", RadioButton.class);
    target.rbEnUS = Utils.findRequiredViewAsType(source, R.id.rb_en_US, "field 'rbEnUS'", RadioButton.class);
    target.rgLanguages = Utils.findRequiredViewAsType(source, R.id.rg_languages, "field 'rgLanguages'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguagesSetActivity target = this.target;
    // Unbind may run only once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.rbSystemLanguage = null;
    target.rbZhCN = null;
    target.rbEnUS = null;
    target.rgLanguages = null;
  }
}
