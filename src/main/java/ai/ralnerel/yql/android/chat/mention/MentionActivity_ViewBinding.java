/*
 * Looks up the four views MentionActivity needs by id, assigns them to its fields and clears them
 * again on unbind; the views must already exist in the source when the binding is created.
 */
package ai.ralnerel.yql.android.chat.mention;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MentionActivity_ViewBinding implements Unbinder {
  private MentionActivity target;

  @UiThread
  public MentionActivity_ViewBinding(MentionActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MentionActivity_ViewBinding(MentionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source or if the view has
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mIndexView = Utils.findRequiredViewAsType(source, R.id.index_view, "field 'mIndexView'", IndexView.class);
    target.mIndexTV = Utils.findRequiredViewAsType(source, R.id.index_tv, "field 'mIndexTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MentionActivity target = this.target;
    // Unbinding twice is an error, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
    target.mIndexView = null;
    target.mIndexTV = null;
  }
}
