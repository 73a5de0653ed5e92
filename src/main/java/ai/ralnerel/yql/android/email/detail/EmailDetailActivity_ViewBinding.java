/*
 * Wires the activity's view fields to views found by id, and clears them again on unbind. The
 * one-argument constructor searches the activity's decor view. Each lookup throws an exception
 * naming the field if the view is missing or has the wrong type. unbind nulls the target and every
 * bound field, and a second call throws.
 */
package ai.ralnerel.yql.android.email.detail;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmailDetailActivity_ViewBinding implements Unbinder {
  private EmailDetailActivity target;

  @UiThread
  public EmailDetailActivity_ViewBinding(EmailDetailActivity target) {
    // Searches the whole window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailDetailActivity_ViewBinding(EmailDetailActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.senderTV = Utils.findRequiredViewAsType(source, R.id.sender_tv, "field 'senderTV'", TextView.class);
    target.senderTimeTV = Utils.findRequiredViewAsType(source, R.id.sender_time_tv, "field 'senderTimeTV'", TextView.class);
    target.recipientsTV = Utils.findRequiredViewAsType(source, R.id.recipients_tv, "field 'recipientsTV'", TextView.class);
    target.ccTV = Utils.findRequiredViewAsType(source, R.id.cc_tv, "field 'ccTV'", TextView.class);
    // The cc and bcc wrappers are kept as plain View, since only their visibility is changed.
    target.ccLayout = Utils.findRequiredView(source, R.id.cc_layout, "field 'ccLayout'");
    target.bccTV = Utils.findRequiredViewAsType(source, R.id.bcc_tv, "field 'bccTV'", TextView.class);
    target.bccLayout = Utils.findRequiredView(source, R.id.bcc_layout, "field 'bccLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailDetailActivity target = this.target;
    // The target is cleared before the fields, so a repeated unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.webView = null;
    target.senderTV = null;
    target.senderTimeTV = null;
    target.recipientsTV = null;
    target.ccTV = null;
    target.ccLayout = null;
    target.bccTV = null;
    target.bccLayout = null;
  }
}
