/*
 * Attaches an EncryptionChatMoreActivity to its views: four fields are filled by resource ID
 * lookups. The encryption level row and the delete button both forward clicks to the activity's
 * single onClick, which branches on the view ID. The clickable views are also kept here so unbind
 * can detach their listeners after clearing the activity's fields.
 */
package ai.ralnerel.yql.android.encrypt;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EncryptionChatMoreActivity_ViewBinding implements Unbinder {
  private EncryptionChatMoreActivity target;

  /**
   * Kept apart from the activity's field so the listener can still be removed after that field is
   * set to null.
   */
  private View layoutEncryptionLevelView;

  private View btnDeleteView;

  @UiThread
  public EncryptionChatMoreActivity_ViewBinding(EncryptionChatMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EncryptionChatMoreActivity_ViewBinding(final EncryptionChatMoreActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvEncryptionLevel = Utils.findRequiredViewAsType(source, R.id.tv_encryption_level, "field 'tvEncryptionLevel'", TextView.class);
    // Looked up as a plain View first because the same view both fills a field and receives a
    // click listener; castView then checks that it is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.layout_encryption_level, "field 'layoutEncryptionLevel' and method 'onClick'");
    target.layoutEncryptionLevel = Utils.castView(view, R.id.layout_encryption_level, "field 'layoutEncryptionLevel'", RelativeLayout.class);
    layoutEncryptionLevelView = view;
    // The debouncing listener filters out rapid repeated taps, so one burst of taps does not open
    // the level screen or the delete sheet twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EncryptionChatMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvEncryptionLevel = null;
    target.layoutEncryptionLevel = null;
    target.btnDelete = null;

    // Removing the listeners drops their references to the activity, which they hold through the
    // captured target.
    layoutEncryptionLevelView.setOnClickListener(null);
    layoutEncryptionLevelView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
