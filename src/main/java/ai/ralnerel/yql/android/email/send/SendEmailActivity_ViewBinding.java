/*
 * Connects the send-mail screen to its layout. The constructor finds the title bar, the recipient,
 * subject and content inputs, the attachment container and the attachment label, then assigns them
 * to the activity's fields. unbind() nulls those fields. Each lookup is required, so a missing id
 * fails at bind time.
 */
package ai.ralnerel.yql.android.email.send;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SendEmailActivity_ViewBinding implements Unbinder {
    private SendEmailActivity target;

    @UiThread
    public SendEmailActivity_ViewBinding(SendEmailActivity target) {
        // Searches from the decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendEmailActivity_ViewBinding(SendEmailActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.recET = Utils.findRequiredViewAsType(source, R.id.recipients_et, "field 'recET'", EditText.class);
        target.subjectET = Utils.findRequiredViewAsType(source, R.id.subject_et, "field 'subjectET'", EditText.class);
        target.contentET = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentET'", EditText.class);
        // The attachment container is bound with findRequiredView and no class check, because the
        // field is a plain View.
        target.attachLayout = Utils.findRequiredView(source, R.id.attach_layout, "field 'attachLayout'");
        target.attachmentTV = Utils.findRequiredViewAsType(source, R.id.attachment_tv, "field 'attachmentTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendEmailActivity target = this.target;
        // target is nulled before the fields, so a second unbind() throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.recET = null;
        target.subjectET = null;
        target.contentET = null;
        target.attachLayout = null;
        target.attachmentTV = null;
    }
}
