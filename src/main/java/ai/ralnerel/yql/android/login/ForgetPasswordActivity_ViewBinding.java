/*
 * Fills the reset screen's view fields from its layout and sends clicks on the back link and the
 * send button to onClick through debouncing listeners. The one-argument constructor searches from
 * the window's decor view. unbind clears the fields and both listeners and works only once; a
 * second call throws.
 */
package ai.ralnerel.yql.android.login;

import ai.ralnerel.yql.R;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  /**
   * This field and the next keep the two clickable views so unbind can detach their listeners
   * after the activity's fields are cleared.
   */
  private View view2131231403;

  private View view2131230834;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is not found, using the given text to name the field
    // and method in the message.
    view = Utils.findRequiredView(source, R.id.tv_back_to_login, "field 'tvBackToLogin' and method 'onClick'");
    target.tvBackToLogin = Utils.castView(view, R.id.tv_back_to_login, "field 'tvBackToLogin'", TextView.class);
    view2131231403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The email and account inputs only need fields, so they get no listener.
    target.etAccountEmail = Utils.findRequiredViewAsType(source, R.id.et_account_email, "field 'etAccountEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_retrieve_password_send, "field 'btnRetrievePasswordSend' and method 'onClick'");
    target.btnRetrievePasswordSend = Utils.castView(view, R.id.btn_retrieve_password_send, "field 'btnRetrievePasswordSend'", TextView.class);
    view2131230834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest is what makes a repeated unbind fail the check above.
    this.target = null;

    target.tvBackToLogin = null;
    target.etAccountEmail = null;
    target.btnRetrievePasswordSend = null;
    target.etAccount = null;

    view2131231403.setOnClickListener(null);
    view2131231403 = null;
    view2131230834.setOnClickListener(null);
    view2131230834 = null;
  }
}
