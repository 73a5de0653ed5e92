/*
 * Connects UserInfoActivity to its layout by looking up every view field by id in a source view,
 * by default the window's decor view. Clicks on the avatar, the send button, the
 * reporting-relationship text and the department row go to the activity's onClick. The four
 * clickable views are kept in their own fields so that unbind can detach their listeners before
 * everything is nulled. Unbind may run only once.
 */
package ai.ralnerel.yql.android.user;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * These four fields hold the clickable views only so that unbind can remove their listeners;
   * reportingView and departmentView have no matching field on the activity.
   */
  private View avatarView;

  private View sendButtonView;

  private View reportingView;

  private View departmentView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    // findRequiredView throws if the id is missing, naming both the field and the method in the
    // message; castView then throws unless the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_user_avatar, "field 'ivUserAvatar' and method 'onClick'");
    target.ivUserAvatar = Utils.castView(view, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after the previous debounced
    // one. Each listener forwards the clicked view so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_title, "field 'tvUserTitle'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_send_message, "field 'vSendBtn' and method 'onClick'");
    // Bound as a plain View, so any widget class is accepted for the send button.
    target.vSendBtn = view;
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivArrayRemarks = Utils.findRequiredView(source, R.id.iv_array_job_description, "field 'ivArrayRemarks'");
    target.layoutJobDescription = Utils.findRequiredView(source, R.id.layout_job_description, "field 'layoutJobDescription'");
    target.tvRemarksInfo = Utils.findRequiredViewAsType(source, R.id.tv_job_description_info, "field 'tvRemarksInfo'", TextView.class);
    target.layoutMobileEmail = Utils.findRequiredViewAsType(source, R.id.layout_mobile_email, "field 'layoutMobileEmail'", LinearLayout.class);
    target.tvErrorHint = Utils.findRequiredViewAsType(source, R.id.tv_error_hint, "field 'tvErrorHint'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.viewLineJd = Utils.findRequiredView(source, R.id.view_line_jd, "field 'viewLineJd'");
    // Bound for its click only; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_reporting_relationship, "method 'onClick'");
    reportingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_department, "method 'onClick'");
    departmentView = view;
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
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvUserTitle = null;
    target.tvDepartment = null;
    target.vSendBtn = null;
    target.ivArrayRemarks = null;
    target.layoutJobDescription = null;
    target.tvRemarksInfo = null;
    target.layoutMobileEmail = null;
    target.tvErrorHint = null;
    target.scrollView = null;
    target.viewLineJd = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity after unbind.
    avatarView.setOnClickListener(null);
    avatarView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    reportingView.setOnClickListener(null);
    reportingView = null;
    departmentView.setOnClickListener(null);
    departmentView = null;
  }
}
