/*
 * Shows the plain (not encrypted) conversations from the group table through a CursorLoader into
 * GroupListAdapter, and keeps the title's unread total and the connection banner current. Each
 * loaded cursor makes GroupPresenter recount unread messages, and the total comes back through
 * refreshMessageTitle. Taps open the chat, and long presses open a menu whose actions go to the
 * presenter. The bus and the loader are started in onViewCreated; the bus is left in
 * onDestroyView.
 */
package ai.ralnerel.yql.android.group.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.YQLProvider;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.event.ShowSlideMenuEvent;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.chat.home.ChatStart;
import ai.ralnerel.yql.android.chat.home.menu.GroupMenuCallBack;
import ai.ralnerel.yql.android.chat.home.menu.MenuUtils;
import ai.ralnerel.yql.android.group.home.presenter.GroupPresenter;
import ai.ralnerel.yql.android.im.event.MQTTConnectEvent;
import ai.ralnerel.yql.android.im.model.Group;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Message tab: the plain conversations, pinned first and then by last message time, the unread
 * total in the title and the connection banner. A long press opens the conversation menu.
 */
public class GroupFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, GroupContract.View {
    private TitleBar titleBar;
    private View emptyView;
    private NetTipView netTipView;
    private GroupListAdapter mAdapter;
    private GroupContract.Presenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.footer_menu_message);
        titleBar.setLeftText(null).setLeftVisible(true).setLeftImageResource(R.mipmap.ic_home_top_me);
        // The left button only posts an event; the side menu is opened by whoever subscribes to
        // it.
        titleBar.setLeftClickListener(v -> EventBus.getDefault().post(new ShowSlideMenuEvent()));
        emptyView = view.findViewById(R.id.empty_view);

        // false selects plain conversations, matching the loader's is_encryption = 0 filter.
        mPresenter = new GroupPresenter(this, false);
        mAdapter = new GroupListAdapter(getContext(), false);
        ((ListView) view.findViewById(R.id.group_list)).setAdapter(mAdapter);
        mAdapter.setOnClickListener(v -> {
            String groupId = (String) v.getTag(R.id.group_id);
            // Rows bound without a group id open nothing.
            if (!TextUtils.isEmpty(groupId)) {
                ChatStart.start(getContext(), groupId, (String) v.getTag(R.id.group_name), false);
            }
        });
        mAdapter.setOnLongClickListener(v -> {
            Group group = (Group) v.getTag(R.id.group_data);
            // The menu is placed at BaseActivity's point, so a host of any other type gets no
            // menu.
            if (group != null && getActivity() instanceof BaseActivity) {
                new MenuUtils().showGroupMenu(getActivity(), ((BaseActivity) getActivity()).point, group, new GroupMenuCallBack() {
                    @Override
                    public void markRead() {
                        mPresenter.markRead(group.getGroupId());
                    }

                    @Override
                    public void delete() {
                        mPresenter.removeGroup(group.getGroupId());
                    }

                    @Override
                    public void collection() {
                        mPresenter.collection(group.getGroupName(), group.getGroupAvatar(), group.getGroupId());
                    }

                    @Override
                    public void removeCollection() {
                        mPresenter.removeCollection(group.getGroupId());
                    }
                });
            }
            // Returning true consumes the long press so the row's click does not fire too.
            return true;
        });

        netTipView = new NetTipView(view);
        netTipView.init();
        EventBus.getDefault().register(this);
        // Loader id 0 with this fragment as callbacks; on recreation the existing loader and its
        // cursor are reused.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(MQTTConnectEvent event) {
        netTipView.change(event.getStatus(), event.isMessageList(), event.isSmb());
    }

    /**
     * In SQLite the shift and & have equal precedence and run left to right, so status >> 2 & 1
     * reads bit 2: status 6 (binary 110) is hidden, while status 2 is shown and pinned. DESC on
     * bit 1 puts pinned rows (1) before the rest (0), with the newest message first within each.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Disabled (bit 2) and encrypted groups are left out; pinned (bit 1) come first.
        return new CursorLoader(YQLApplication.getContext(), YQLProvider.GROUP_CONTENT_URI, null,
                "(status >> 2 & 1) == 0 AND is_encryption = 0", null,
                "(status >> 1 & 1) DESC , last_message_time desc");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the current rows shown.
        if (data == null) return;
        // changeCursor also closes the adapter's previous cursor.
        mAdapter.changeCursor(data);
        emptyView.setVisibility(data.getCount() == 0 ? View.VISIBLE : View.GONE);
        // Unread counts live in the group table, so every change of it refreshes the total.
        refreshUnReadCount();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor before the loader closes it.
        mAdapter.changeCursor(null);
    }

    @Override
    public void refreshMessageTitle(int count) {
        // The presenter may answer after the view is gone or the fragment is detached, when
        // titleBar or getString cannot be used.
        if (titleBar == null || !isAdded()) return;
        String title = getString(R.string.footer_menu_message);
        // A count of 5 shows the title followed by (5); 0 or less shows the bare title.
        titleBar.setTitle(count > 0 ? title + "(" + count + ")" : title);
        // Earpiece mode is marked as in the chat's title.
        titleBar.setTitleRightIcon(UserCache.getSpeakerMode() ? R.mipmap.turn_off_speaker_icon : 0);
    }

    @Override
    public void refreshUnReadCount() {
        // false counts only plain conversations, like this list.
        mPresenter.refreshUnReadCount(false);
    }
}
