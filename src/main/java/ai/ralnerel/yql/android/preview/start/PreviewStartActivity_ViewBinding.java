/*
 * Fills PreviewStartActivity's view fields and click handlers from its layout, and clears them
 * again. The constructor looks up each id under the source view, failing if a view is missing or
 * of the wrong type. It attaches debouncing click listeners that call openWith3rdApp and download.
 * unbind nulls the fields and detaches both listeners; calling it a second time throws.
 */
package ai.ralnerel.yql.android.preview.start;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PreviewStartActivity_ViewBinding implements Unbinder {
  private PreviewStartActivity target;

  /**
   * Kept so that unbind can detach the click listeners.
   */
  private View openWith3rdAppView;

  private View downloadHintView;

  @UiThread
  public PreviewStartActivity_ViewBinding(PreviewStartActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewStartActivity_ViewBinding(final PreviewStartActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.ivFileExt = Utils.findRequiredViewAsType(source, R.id.iv_file_ext, "field 'ivFileExt'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_open_with_3rd_app, "field 'btnOpenWith3rdApp' and method 'openWith3rdApp'");
    target.btnOpenWith3rdApp = Utils.castView(view, R.id.btn_open_with_3rd_app, "field 'btnOpenWith3rdApp'", TextView.class);
    openWith3rdAppView = view;
    // Debouncing drops rapid repeat clicks, so a double tap does not launch two apps or two
    // restarts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWith3rdApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download_hint, "field 'tvDownloadHint' and method 'download'");
    target.tvDownloadHint = Utils.castView(view, R.id.tv_download_hint, "field 'tvDownloadHint'", TextView.class);
    downloadHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewStartActivity target = this.target;
    // A null target marks bindings already cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ivFileExt = null;
    target.tvFileName = null;
    target.btnOpenWith3rdApp = null;
    target.tvDownloadHint = null;

    openWith3rdAppView.setOnClickListener(null);
    openWith3rdAppView = null;
    downloadHintView.setOnClickListener(null);
    downloadHintView = null;
  }
}
