/*
 * Shows settings for a one-to-one chat. init picks the partner from the member ids in the Intent,
 * then asks a ChatInformationPresenter for the chat's group record and for the partner's user. The
 * presenter answers through updateGroupInformation, which sets the mute and sticky switches, and
 * through updateUserInformation, which fills in the name, title and avatar; both post their work
 * to the UI thread. Clicks go through onClick, which opens the partner's profile, starts group
 * creation, clears or searches history, or sends switch changes through switchToggle.
 */
package ai.ralnerel.yql.android.chat.info;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.me.view.SwitchView;
import ai.ralnerel.yql.android.search.StartSearch;
import ai.ralnerel.yql.android.select.SelectStart;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.activity_single_chat_information)
public class SingleChatInformationActivity extends BaseActivity implements ChatInformationContract.View {

    /**
     * May be empty. Clearing and searching history then look it up through GroupStoreHelper by the
     * partner's id and keep the result here.
     */
    private String groupId;
    /**
     * Partner id; it stays null if every id in the Intent equals the current user's id.
     */
    private String userId;
    private User user;
    private ChatInformationContract.Presenter mPresenter;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_title)
    TextView tvUserTitle;
    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;
    @BindView(R.id.sv_mute_notifications)
    SwitchView svMuteNotifications;
    @BindView(R.id.sv_sticky_on_top)
    SwitchView svStickyOnTop;

    public static void start(Context context, String groupId, ArrayList<String> userIds) {
        Intent intent = new Intent(context, SingleChatInformationActivity.class);
        intent.putStringArrayListExtra("key_user_id", userIds);
        intent.putExtra("key_group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // The presenter and title are set up before the extras are read, so both exist even when
        // the screen finishes below because the member list is empty.
        mPresenter = new ChatInformationPresenter(this);
        initTitle();
        Intent intent = getIntent();
        List<String> userIds = intent.getStringArrayListExtra("key_user_id");
        groupId = intent.getStringExtra("key_group_id");
        if (userIds == null || userIds.size() == 0) {
            finish();
            return;
        }
        // The chat partner is the first member that is not the current user
        for (int i = 0; i < userIds.size(); i++) {
            String id = userIds.get(i);
            if (!UserCache.getUserId().equals(id)) {
                userId = id;
                break;
            }
        }
        mPresenter.getGroup(groupId);
        // The results come back through updateGroupInformation and updateUserInformation.
        mPresenter.getUser(userId);
    }

    @Override
    public void initTitle() {
        titleBar.setTitle(R.string.chat_information)
                .setLeftClickListener(v -> finish());
    }

    @Override
    public void updateUserInformation(User user) {
        runOnUiThread(() -> {
            if (user == null) {
                return;
            }
            this.user = user;
            String username = user.getName();
            if (TextUtils.isEmpty(username)) {
                // An empty name is shown as a single space.
                username = " ";
            }
            User.loadAvatar(this, user.getAvatarTUrl(), ivUserAvatar);
            tvUserName.setText(username);
            tvUserTitle.setText(user.getUserTitle());
        });
    }

    @Override
    public void switchToggle(SwitchView view) {
        // The partner id is sent only when there is no group id; when there is a group id, the
        // partner id is passed as null.
        String userId = TextUtils.isEmpty(groupId) ? this.userId : null;
        switch (view.getId()) {
            case R.id.sv_mute_notifications:
                // Only the toggled flag carries the switch state; the other flag is passed as
                // false.
                mPresenter.setGroupStatus(groupId, userId, 2, false, view.isChecked());
                break;
            case R.id.sv_sticky_on_top:
                mPresenter.setGroupStatus(groupId, userId, 1, view.isChecked(), false);
                break;
        }
    }

    @Override
    public void updateUserInformation(List<User> users) {
    }

    @OnClick({R.id.tv_add_members, R.id.tv_clear_chat_history, R.id.sv_mute_notifications, R.id.sv_sticky_on_top,
            R.id.tv_search_chat_history, R.id.layout_user})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user:
                if (user != null) {
                    UserInfoActivity.start(this, user.getId());
                }
                break;
            case R.id.tv_clear_chat_history:
                new AlertDialog(SingleChatInformationActivity.this)
                        .builder()
                        .setTitle(R.string.clear_message_history_tip)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.clear, v1 -> {
                            // The group id is looked up only when the user confirms, and it is
                            // kept for later clicks; if no group is found, groupId stays empty
                            // when passed to the presenter.
                            if (TextUtils.isEmpty(groupId)) {
                                Group group = GroupStoreHelper.getGroupByTargetId(userId, false);
                                if (group != null) {
                                    groupId = group.getGroupId();
                                }
                            }
                            mPresenter.clearHistoryMessage(groupId);
                        })
                        .show();
                break;
            case R.id.tv_add_members:
                // Starts group creation with the partner and then the current user already
                // selected.
                ArrayList<String> list = new ArrayList<>();
                list.add(userId);
                list.add(UserCache.getUserId());
                SelectStart.startCreateGroup(this, list);
                break;
            case R.id.sv_mute_notifications:
            case R.id.sv_sticky_on_top:
                switchToggle((SwitchView) v);
                break;
            case R.id.tv_search_chat_history:
                // Same lookup as for clearing, but it runs right away on the click, with no
                // dialog.
                if (TextUtils.isEmpty(groupId)) {
                    Group group = GroupStoreHelper.getGroupByTargetId(userId, false);
                    if (group != null) {
                        groupId = group.getGroupId();
                    }
                }

                StartSearch.startSearchMessageInGroup(this, groupId, null, 50, null);
                break;
        }
    }

    @Override
    public void updateGroupInformation(Group group) {
        runOnUiThread(() -> {
            // The group record drives only the two switches; the user fields come from
            // updateUserInformation.
            if (group == null) {
                return;
            }
            svMuteNotifications.setChecked(group.isDisturb());
            svStickyOnTop.setChecked(group.isTop());
        });
    }

    @Override
    public void close() {
        finish();
    }
}
