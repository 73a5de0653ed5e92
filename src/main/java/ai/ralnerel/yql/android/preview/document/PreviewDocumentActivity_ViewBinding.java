/*
 * Binds the activity's annotated view fields and the error-hint click handler to views found in a
 * layout, and clears them again in unbind. The one-argument constructor searches the window's
 * decor view. The two-argument constructor does the lookups, and each lookup fails if its id is
 * missing or has the wrong view type.
 */
package ai.ralnerel.yql.android.preview.document;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

public class PreviewDocumentActivity_ViewBinding implements Unbinder {
  private PreviewDocumentActivity target;

  private View errorHintView;

  @UiThread
  public PreviewDocumentActivity_ViewBinding(PreviewDocumentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewDocumentActivity_ViewBinding(final PreviewDocumentActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
    view = Utils.findRequiredView(source, R.id.tv_error_hint, "field 'tvErrorHint' and method 'onClick'");
    target.tvErrorHint = Utils.castView(view, R.id.tv_error_hint, "field 'tvErrorHint'", TextView.class);
    // The hint view is kept so unbind can remove its click listener after the target field has
    // been set to null.
    errorHintView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks and forwards the rest to the
    // activity's retry handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewDocumentActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.pdfView = null;
    target.tvErrorHint = null;
    target.webView = null;

    errorHintView.setOnClickListener(null);
    errorHintView = null;
  }
}
