/*
 * Connects the chat screen to its voice recording view and releases that link again. The
 * one-argument constructor looks the view up under the window's decor view, while the two-argument
 * one accepts any root view; if the id is absent, the lookup throws.
 */
package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.R;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChatActivity_ViewBinding implements Unbinder {
    private ChatActivity target;

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;

        target.voiceRecordView = Utils.findRequiredView(source, R.id.voice_record_view, "field 'voiceRecordView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatActivity target = this.target;
        // Nulling target makes a second unbind throw, so each binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.voiceRecordView = null;
    }
}
