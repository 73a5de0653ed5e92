/*
 * Fills the login activity's view fields from its layout and sends clicks on the forgot-password
 * link and the login button to loginClick through debouncing listeners. The login button gets a
 * listener but no field. unbind nulls every bound field and detaches both listeners, and a second
 * call throws.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * This field and the next keep the two clickable views so unbind can detach their listeners.
   */
  private View view2131231422;

  private View view2131231115;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Every lookup then searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent, using the given text to name the field in
    // the message.
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.account_edit, "field 'mAccount'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPassword'", EditText.class);
    target.tvAccountText = Utils.findRequiredViewAsType(source, R.id.tv_account_text, "field 'tvAccountText'", TextView.class);
    target.tvPasswordText = Utils.findRequiredViewAsType(source, R.id.tv_password_text, "field 'tvPasswordText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'loginClick'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    view2131231422 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClick(v);
      }
    });
    // Bound as a plain View with no type cast.
    target.configView = Utils.findRequiredView(source, R.id.hide_server_config_view, "field 'configView'");
    // Only a listener is attached here; the activity has no field for this button.
    view = Utils.findRequiredView(source, R.id.login_button, "method 'loginClick'");
    view2131231115 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail the check above.
    this.target = null;

    target.mAccount = null;
    target.mPassword = null;
    target.tvAccountText = null;
    target.tvPasswordText = null;
    target.tvForgetPassword = null;
    target.configView = null;

    view2131231422.setOnClickListener(null);
    view2131231422 = null;
    view2131231115.setOnClickListener(null);
    view2131231115 = null;
  }
}
