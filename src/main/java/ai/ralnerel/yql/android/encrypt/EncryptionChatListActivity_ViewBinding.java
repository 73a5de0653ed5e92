/*
 * Connects an EncryptionChatListActivity to its layout by looking up six views by resource ID and
 * storing them in the activity's fields, then clearing those fields again on unbind. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * root view it is given.
 */
package ai.ralnerel.yql.android.encrypt;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EncryptionChatListActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the binding as released.
   */
  private EncryptionChatListActivity target;

  @UiThread
  public EncryptionChatListActivity_ViewBinding(EncryptionChatListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EncryptionChatListActivity_ViewBinding(EncryptionChatListActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field in the quoted text, if the ID is
    // absent under source or the view has another type, so a layout missing any of these six views
    // fails here.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.groupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupList'", ListView.class);
    target.personCountTv = Utils.findRequiredViewAsType(source, R.id.person_count_tv, "field 'personCountTv'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.layoutGroupSelectBottom = Utils.findRequiredViewAsType(source, R.id.layout_group_select_bottom, "field 'layoutGroupSelectBottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EncryptionChatListActivity target = this.target;
    // A second unbind call fails loudly instead of clearing the fields again without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.emptyView = null;
    target.groupList = null;
    target.personCountTv = null;
    target.btnDelete = null;
    target.layoutGroupSelectBottom = null;
  }
}
