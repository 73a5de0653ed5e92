/*
 * Connects VoiceDetailActivity's annotated fields to views under the given root and sends taps on
 * the voice row to its onClick; unbind undoes both, and only once.
 */
package ai.ralnerel.yql.android.preview;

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

public class VoiceDetailActivity_ViewBinding implements Unbinder {
  private VoiceDetailActivity target;

  private View view7f080311;

  @UiThread
  public VoiceDetailActivity_ViewBinding(VoiceDetailActivity target) {
    // With no explicit root, the search runs in the activity window's decor view, so this must be
    // called after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceDetailActivity_ViewBinding(final VoiceDetailActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.senderTV = Utils.findRequiredViewAsType(source, R.id.message_sender_tv, "field 'senderTV'", TextView.class);
    target.voiceLengthTV = Utils.findRequiredViewAsType(source, R.id.voice_length_tv, "field 'voiceLengthTV'", TextView.class);
    target.voiceImageView = Utils.findRequiredViewAsType(source, R.id.voice_image, "field 'voiceImageView'", ImageView.class);
    // The clicked view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.voice_info_layout, "method 'onClick'");
    view7f080311 = view;
    // DebouncingOnClickListener drops a tap that comes too soon after another, so a double tap
    // does not start playback and then stop it at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceDetailActivity target = this.target;
    // A second unbind fails fast because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.senderTV = null;
    target.voiceLengthTV = null;
    target.voiceImageView = null;

    view7f080311.setOnClickListener(null);
    view7f080311 = null;
  }
}
