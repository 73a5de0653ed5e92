/*
 * ButterKnife Unbinder that assigns CombineMessageActivity's titleBar and recyclerView from the
 * view tree when constructed, and sets them to null on unbind.
 */
package ai.ralnerel.yql.android.chat.forward.combine;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CombineMessageActivity_ViewBinding implements Unbinder {
  private CombineMessageActivity target;

  @UiThread
  public CombineMessageActivity_ViewBinding(CombineMessageActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CombineMessageActivity_ViewBinding(CombineMessageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CombineMessageActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
