/*
 * Connects the encrypted chat screen to its layout. The parent chat binder binds first. This
 * binder then fills the subclass's own title bar, message list, refresh layout and keyboard
 * fields. unbind() clears this binder's fields and then delegates to the parent.
 */
package ai.ralnerel.yql.android.encrypt;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.chat.home.ChatActivity_ViewBinding;
import ai.ralnerel.yql.android.chat.home.bottom.YQLKeyBoard;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

public class EncryptionChatActivity_ViewBinding extends ChatActivity_ViewBinding {
    private EncryptionChatActivity target;

    @UiThread
    public EncryptionChatActivity_ViewBinding(EncryptionChatActivity target) {
        // Uses the decor view as the search root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EncryptionChatActivity_ViewBinding(EncryptionChatActivity target, View source) {
        // The parent binding runs first, and only then does this binder assign its own fields from
        // the same root.
        super(target, source);
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.messageList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'messageList'", RecyclerView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.keyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboard_layout, "field 'keyboardLayout'", YQLKeyBoard.class);
    }

    @Override
    public void unbind() {
        EncryptionChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before anything else, so a repeated call throws before reaching the
        // parent's unbind.
        this.target = null;

        target.titleBar = null;
        target.messageList = null;
        target.swipeLayout = null;
        target.keyboardLayout = null;

        // The parent's unbind runs after the subclass fields are cleared.
        super.unbind();
    }
}
