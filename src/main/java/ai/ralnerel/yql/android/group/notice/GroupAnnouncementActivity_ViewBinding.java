/*
 * Puts the announcement screen's title bar and notice text box into the activity's fields, then
 * clears them on unbind. Utils.findRequiredViewAsType throws if either id is missing under the
 * root, or if it holds another view type.
 */
package ai.ralnerel.yql.android.group.notice;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GroupAnnouncementActivity_ViewBinding implements Unbinder {
  private GroupAnnouncementActivity target;

  @UiThread
  public GroupAnnouncementActivity_ViewBinding(GroupAnnouncementActivity target) {
    // With no root given, the search runs over the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupAnnouncementActivity_ViewBinding(GroupAnnouncementActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.noticeET = Utils.findRequiredViewAsType(source, R.id.notice_et, "field 'noticeET'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAnnouncementActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.noticeET = null;
  }
}
