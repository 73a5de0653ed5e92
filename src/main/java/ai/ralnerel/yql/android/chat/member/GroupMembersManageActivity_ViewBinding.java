/*
 * Binds the title bar and recycler view of GroupMembersManageActivity to its fields, looking them
 * up under the decor view unless a source view is given; unbind nulls both fields and the target,
 * and throws IllegalStateException on a second call.
 */
package ai.ralnerel.yql.android.chat.member;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GroupMembersManageActivity_ViewBinding implements Unbinder {
  private GroupMembersManageActivity target;

  @UiThread
  public GroupMembersManageActivity_ViewBinding(GroupMembersManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMembersManageActivity_ViewBinding(GroupMembersManageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or of the wrong type, quoting the field
    // name in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMembersManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
