/*
 * Connects BindEmailFragment to its layout. The constructor looks up the title bar and both text
 * fields by id and stores them in the fragment, then wires the manual-setting, FAQ and bind views
 * to the fragment's onClick. unbind reverses this by nulling the fragment's fields and removing
 * the three listeners, and it can succeed only once.
 */
package ai.ralnerel.yql.android.email.login;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BindEmailFragment_ViewBinding implements Unbinder {
    private BindEmailFragment target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View view7f080193;
    private View view7f0800d7;
    private View view7f080060;

    @UiThread
    public BindEmailFragment_ViewBinding(final BindEmailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.accountET = Utils.findRequiredViewAsType(source, R.id.email_account_et, "field 'accountET'", EditText.class);
        target.passwordET = Utils.findRequiredViewAsType(source, R.id.email_password_et, "field 'passwordET'", EditText.class);
        view7f080193 = Utils.findRequiredView(source, R.id.manual_setting, "method 'onClick'");
        // DebouncingOnClickListener ignores further taps until the main thread re-enables clicks,
        // so a quick double tap on bind starts one bind. Each listener forwards the tapped view to
        // onClick, which switches on its id.
        view7f080193.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view7f0800d7 = Utils.findRequiredView(source, R.id.faq_tv, "method 'onClick'");
        view7f0800d7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view7f080060 = Utils.findRequiredView(source, R.id.bind_button, "method 'onClick'");
        view7f080060.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BindEmailFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.accountET = null;
        target.passwordET = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the fragment.
        view7f080193.setOnClickListener(null);
        view7f080193 = null;
        view7f0800d7.setOnClickListener(null);
        view7f0800d7 = null;
        view7f080060.setOnClickListener(null);
        view7f080060 = null;
    }
}
