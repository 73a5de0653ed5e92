/*
 * Binds UserProfileActivity to its layout. It assigns the title bar and avatar image fields and
 * routes clicks on the avatar row to onClick through a debounced listener. unbind removes that
 * listener and clears the fields; it may run once.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  private View view2131231092;

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    // The search root is the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_user_avatar, "method 'onClick'");
    // Kept only so unbind can detach this row's listener.
    view2131231092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ivUserAvatar = null;

    view2131231092.setOnClickListener(null);
    view2131231092 = null;
  }
}
