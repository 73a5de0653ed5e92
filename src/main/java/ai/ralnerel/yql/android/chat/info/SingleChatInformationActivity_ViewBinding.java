/*
 * Wires the chat information screen's views into the activity's fields and sends clicks on six
 * views to the activity's single onClick handler, then undoes that wiring on unbind. The
 * constructor looks each view up by resource id under a source view (the window's decor view by
 * default) and fails at once if one is absent or of the wrong type. It keeps its own references to
 * the clickable views so unbind can detach their listeners. unbind may run only once after
 * construction; a second call throws.
 */
package ai.ralnerel.yql.android.chat.info;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.me.view.SwitchView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SingleChatInformationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null so a repeated unbind is caught.
   */
  private SingleChatInformationActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the last four views are clickable but have
   * no field in the activity.
   */
  private View svMuteNotificationsView;
  private View svStickyOnTopView;
  private View layoutUserView;
  private View tvAddMembersView;
  private View tvSearchChatHistoryView;
  private View tvClearChatHistoryView;

  @UiThread
  public SingleChatInformationActivity_ViewBinding(SingleChatInformationActivity target) {
    // Searches the activity's whole window, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleChatInformationActivity_ViewBinding(final SingleChatInformationActivity target,
      View source) {
    this.target = target;

    // Reused holder for each clickable view between its lookup, its cast and its listener setup.
    View view;
    // The quoted text names the field in the exception thrown when the id is missing or the view
    // is of another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_title, "field 'tvUserTitle'", TextView.class);
    // Looked up as a plain View first so the same object both fills the typed field and gets the
    // click listener.
    view = Utils.findRequiredView(source, R.id.sv_mute_notifications, "field 'svMuteNotifications' and method 'onClick'");
    target.svMuteNotifications = Utils.castView(view, R.id.sv_mute_notifications, "field 'svMuteNotifications'", SwitchView.class);
    svMuteNotificationsView = view;
    // The debouncing listener drops rapid repeat clicks; every listener here calls the same
    // target.onClick, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sv_sticky_on_top, "field 'svStickyOnTop' and method 'onClick'");
    target.svStickyOnTop = Utils.castView(view, R.id.sv_sticky_on_top, "field 'svStickyOnTop'", SwitchView.class);
    svStickyOnTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user, "method 'onClick'");
    layoutUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_members, "method 'onClick'");
    tvAddMembersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_chat_history, "method 'onClick'");
    tvSearchChatHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_chat_history, "method 'onClick'");
    tvClearChatHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared first, so a second unbind fails at the check below.
    SingleChatInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views.
    target.titleBar = null;
    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvUserTitle = null;
    target.svMuteNotifications = null;
    target.svStickyOnTop = null;

    // Removing each listener drops the anonymous class's reference to the activity, so the views
    // no longer hold it.
    svMuteNotificationsView.setOnClickListener(null);
    svMuteNotificationsView = null;
    svStickyOnTopView.setOnClickListener(null);
    svStickyOnTopView = null;
    layoutUserView.setOnClickListener(null);
    layoutUserView = null;
    tvAddMembersView.setOnClickListener(null);
    tvAddMembersView = null;
    tvSearchChatHistoryView.setOnClickListener(null);
    tvSearchChatHistoryView = null;
    tvClearChatHistoryView.setOnClickListener(null);
    tvClearChatHistoryView = null;
  }
}
