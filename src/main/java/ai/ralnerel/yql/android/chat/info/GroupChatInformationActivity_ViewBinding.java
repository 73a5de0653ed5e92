/*
 * Connects GroupChatInformationActivity's view fields and its click handler to the layout. The
 * constructor looks up each required view by id, then casts it and assigns it to the activity's
 * package-visible fields. For every clickable view it keeps a private reference and installs a
 * listener that forwards the click to the activity's onClick. unbind reverses this by nulling the
 * activity fields and detaching every stored listener, and it may run only once per binding.
 */
package ai.ralnerel.yql.android.chat.info;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.me.view.SwitchView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the bound activity until unbind, plus one View field for each clicked id so that unbind
 * can remove that view's listener.
 */
public class GroupChatInformationActivity_ViewBinding implements Unbinder {
    private GroupChatInformationActivity target;

    /**
     * Each of these fields keeps the view a click listener was attached to; unbind clears the
     * listener and then the field.
     */
    private View view7f08026c;

    private View view7f08015f;

    private View view7f080270;

    private View view7f08026e;

    private View view7f08006a;

    private View view7f0802aa;

    private View view7f0802af;

    private View view7f0802d9;

    private View view7f080161;

    private View view7f080162;

    private View view7f080071;

    private View view7f080160;

    @UiThread
    public GroupChatInformationActivity_ViewBinding(GroupChatInformationActivity target) {
        // Binds against the window's decor view, so every id is looked up in the whole activity
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupChatInformationActivity_ViewBinding(final GroupChatInformationActivity target, View source) {
        this.target = target;

        View view;
        // The description argument is used in the error raised when the layout has no such id or
        // the view is of the wrong type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.tvGroupChatName = Utils.findRequiredViewAsType(source, R.id.tv_group_chat_name, "field 'tvGroupChatName'", TextView.class);
        target.tvGroupAnnouncement = Utils.findRequiredViewAsType(source, R.id.tv_group_announcement, "field 'tvGroupAnnouncement'", TextView.class);
        target.llGroupChatMembers = Utils.findRequiredViewAsType(source, R.id.ll_group_chat_members, "field 'llGroupChatMembers'", LinearLayout.class);
        // Views used both as a field and as a click source are found once, cast for the field, and
        // kept for the listener.
        view = Utils.findRequiredView(source, R.id.sv_mute_notifications, "field 'svMuteNotifications' and method 'onClick'");
        target.svMuteNotifications = Utils.castView(view, R.id.sv_mute_notifications, "field 'svMuteNotifications'", SwitchView.class);
        view7f08026c = view;
        // The debouncing listener drops rapid repeat clicks and otherwise calls the activity's
        // onClick with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sv_sticky_on_top, "field 'svStickyOnTop' and method 'onClick'");
        target.svStickyOnTop = Utils.castView(view, R.id.sv_sticky_on_top, "field 'svStickyOnTop'", SwitchView.class);
        view7f080270 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sv_save_to_collection, "field 'svSaveToCollection' and method 'onClick'");
        target.svSaveToCollection = Utils.castView(view, R.id.sv_save_to_collection, "field 'svSaveToCollection'", SwitchView.class);
        view7f08026e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_dissolve_group_chat, "field 'dissolveBtn' and method 'onClick'");
        target.dissolveBtn = view;
        view7f08006a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // quitGroupLayout and ivGroupAvatar are bound as fields only, with no listener, so no
        // extra reference is kept for them.
        target.quitGroupLayout = Utils.findRequiredView(source, R.id.quit_group_layout, "field 'quitGroupLayout'");
        target.ivGroupAvatar = Utils.findRequiredViewAsType(source, R.id.iv_group_avatar, "field 'ivGroupAvatar'", ImageView.class);
        // The remaining ids are click-only: they have no activity field, only the stored view and
        // its forwarding listener.
        view = Utils.findRequiredView(source, R.id.tv_add_members, "method 'onClick'");
        view7f0802aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_group_announcement, "method 'onClick'");
        view7f08015f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search_chat_history, "method 'onClick'");
        view7f0802d9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_chat_history, "method 'onClick'");
        view7f0802af = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_group_chat_members, "method 'onClick'");
        view7f080161 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_group_name, "method 'onClick'");
        view7f080162 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_quit_group_chat, "method 'onClick'");
        view7f080071 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_group_avatar, "method 'onClick'");
        view7f080160 = view;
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
        GroupChatInformationActivity target = this.target;
        // A second call finds target null and throws, so unbind must run exactly once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else is what makes the check above fail on any later
        // call.
        this.target = null;

        // Nulling the activity fields drops its references to the views.
        target.titleBar = null;
        target.tvGroupChatName = null;
        target.tvGroupAnnouncement = null;
        target.llGroupChatMembers = null;
        target.svMuteNotifications = null;
        target.svStickyOnTop = null;
        target.svSaveToCollection = null;
        target.dissolveBtn = null;
        target.quitGroupLayout = null;
        target.ivGroupAvatar = null;

        // Removing each listener breaks the link from the view back to the activity through the
        // target captured by the listener.
        view7f08026c.setOnClickListener(null);
        view7f08026c = null;
        view7f080270.setOnClickListener(null);
        view7f080270 = null;
        view7f08026e.setOnClickListener(null);
        view7f08026e = null;
        view7f08006a.setOnClickListener(null);
        view7f08006a = null;
        view7f0802aa.setOnClickListener(null);
        view7f0802aa = null;
        view7f08015f.setOnClickListener(null);
        view7f08015f = null;
        view7f0802d9.setOnClickListener(null);
        view7f0802d9 = null;
        view7f0802af.setOnClickListener(null);
        view7f0802af = null;
        view7f080161.setOnClickListener(null);
        view7f080161 = null;
        view7f080162.setOnClickListener(null);
        view7f080162 = null;
        view7f080071.setOnClickListener(null);
        view7f080071 = null;
        view7f080160.setOnClickListener(null);
        view7f080160 = null;
    }
}
