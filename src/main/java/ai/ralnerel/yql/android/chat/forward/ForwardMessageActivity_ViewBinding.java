/*
 * Assigns ForwardMessageActivity's recycler view, title bar and root view from views found by id
 * under a source view, and clears those fields again on unbind.
 */
package ai.ralnerel.yql.android.chat.forward;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ForwardMessageActivity_ViewBinding implements Unbinder {
  private ForwardMessageActivity target;

  @UiThread
  public ForwardMessageActivity_ViewBinding(ForwardMessageActivity target) {
    // Uses the window's decor view as the source, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForwardMessageActivity_ViewBinding(ForwardMessageActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.view = Utils.findRequiredView(source, R.id.root, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardMessageActivity target = this.target;
    // Bindings can be cleared once. The target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
    target.view = null;
  }
}
