/*
 * Connects the manual mail-settings screen to its layout. The constructor looks up the title bar,
 * the account and password inputs, the host and port inputs for receiving and sending, and two
 * switch views, then stores them in the activity's fields. unbind() clears those fields again.
 * Every lookup is required, so the layout must contain each id with a matching view type.
 */
package ai.ralnerel.yql.android.email.login;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.me.view.SwitchView;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualSettingActivity_ViewBinding implements Unbinder {
    private ManualSettingActivity target;

    @UiThread
    public ManualSettingActivity_ViewBinding(ManualSettingActivity target) {
        // The one-argument form searches from the window's decor view, so the activity's content
        // view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ManualSettingActivity_ViewBinding(ManualSettingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not of the given class;
        // the quoted field name appears in that failure message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.accountET = Utils.findRequiredViewAsType(source, R.id.email_account_et, "field 'accountET'", EditText.class);
        target.passwordET = Utils.findRequiredViewAsType(source, R.id.email_password_et, "field 'passwordET'", EditText.class);
        target.recHostET = Utils.findRequiredViewAsType(source, R.id.email_rec_server_et, "field 'recHostET'", EditText.class);
        target.recPortET = Utils.findRequiredViewAsType(source, R.id.email_rec_server_port_et, "field 'recPortET'", EditText.class);
        target.sendHostET = Utils.findRequiredViewAsType(source, R.id.email_send_server_et, "field 'sendHostET'", EditText.class);
        target.sendPortET = Utils.findRequiredViewAsType(source, R.id.email_send_server_port_et, "field 'sendPortET'", EditText.class);
        target.sendSSLSv = Utils.findRequiredViewAsType(source, R.id.send_ssl_sv, "field 'sendSSLSv'", SwitchView.class);
        target.recSSLSv = Utils.findRequiredViewAsType(source, R.id.rec_ssl_sv, "field 'recSSLSv'", SwitchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind() can run only once: target is nulled before the fields are cleared, so a second
        // call throws instead of clearing again.
        ManualSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.accountET = null;
        target.passwordET = null;
        target.recHostET = null;
        target.recPortET = null;
        target.sendHostET = null;
        target.sendPortET = null;
        target.sendSSLSv = null;
        target.recSSLSv = null;
    }
}
