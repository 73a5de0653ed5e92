/*
 * Shows and edits the settings of one group chat: it reads a group id and a member id list from
 * the launching Intent, then asks a ChatInformationPresenter for the group and for the member
 * users. The presenter answers through updateGroupInformation and updateUserInformation. Both post
 * their work to the UI thread, cache the group and users in fields, and redraw the name, avatar,
 * announcement, member avatars and switch states. Clicks go through onClick, which opens dialogs
 * or other screens, or hands switch clicks to switchToggle for presenter calls that need the
 * cached group. EventBus handlers refresh the screen when the group, its announcement or its
 * avatar change elsewhere.
 */
package ai.ralnerel.yql.android.chat.info;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.event.SetAnnouncementEvent;
import ai.ralnerel.yql.android.base.event.UpdateGroupAvatarEvent;
import ai.ralnerel.yql.android.base.event.UpdateGroupInfoEvent;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ImageUtils;
import ai.ralnerel.yql.android.chat.member.GroupMembersManageActivity;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.group.notice.GroupAnnouncementActivity;
import ai.ralnerel.yql.android.group.rename.NameSetActivity;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.me.view.SwitchView;
import ai.ralnerel.yql.android.preview.PreviewActivityUtils;
import ai.ralnerel.yql.android.preview.imagevideo.ImageVideoPreviewBean;
import ai.ralnerel.yql.android.search.StartSearch;
import ai.ralnerel.yql.android.select.SelectStart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Layout(R.layout.activity_group_chat_information)
public class GroupChatInformationActivity extends BaseActivity implements ChatInformationContract.View {

    /**
     * Group id from the Intent; init finishes the activity when it is empty, so the later handlers
     * run only with it set.
     */
    private String groupId;
    /**
     * Last group received from the presenter or an update event. It is null until the first result
     * arrives, and the handlers that need the group's name, flags or avatar return early while it
     * is null.
     */
    private Group group;
    /**
     * Member ids used for the title count and passed on when adding members; replaced by a fresh
     * copy whenever an UpdateGroupInfoEvent for this group arrives.
     */
    private ArrayList<String> userIds;
    /**
     * Last member list delivered by the presenter, stored even when it is null or empty.
     */
    private List<User> users;
    private ChatInformationContract.Presenter mPresenter;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_group_chat_name)
    TextView tvGroupChatName;
    @BindView(R.id.tv_group_announcement)
    TextView tvGroupAnnouncement;
    @BindView(R.id.ll_group_chat_members)
    LinearLayout llGroupChatMembers;
    @BindView(R.id.sv_mute_notifications)
    SwitchView svMuteNotifications;
    @BindView(R.id.sv_sticky_on_top)
    SwitchView svStickyOnTop;
    @BindView(R.id.sv_save_to_collection)
    SwitchView svSaveToCollection;
    @BindView(R.id.btn_dissolve_group_chat)
    View dissolveBtn;
    @BindView(R.id.quit_group_layout)
    View quitGroupLayout;
    @BindView(R.id.iv_group_avatar)
    ImageView ivGroupAvatar;

    /**
     * Starts this screen with the two extras that init reads back; an empty id list or an empty
     * group id makes init close the activity at once.
     */
    public static void start(Context context, String groupId, ArrayList<String> userIds) {
        Intent intent = new Intent(context, GroupChatInformationActivity.class);
        intent.putStringArrayListExtra("key_user_id", userIds);
        intent.putExtra("key_group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        userIds = intent.getStringArrayListExtra("key_user_id");
        groupId = intent.getStringExtra("key_group_id");
        // Without members or a group id there is nothing to load, so the screen closes before the
        // presenter is created.
        if (userIds == null || userIds.size() < 1 || TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }

        // initTitle reads userIds, so it must run after the extras are checked.
        initTitle();
        mPresenter = new ChatInformationPresenter(this);
        // Results arrive later through updateGroupInformation and updateUserInformation, which
        // each post their work to the UI thread.
        mPresenter.getGroup(groupId);
        mPresenter.getUsers(userIds);
    }

    @Override
    public void initTitle() {
        // The member count is put into the title format string; for example, five ids in userIds
        // put 5 into the title.
        titleBar.setTitle(String.format(getString(R.string.group_chat_members_title), userIds.size()))
                .setLeftClickListener(v -> finish());
    }

    /**
     * Single-user callback from the shared contract; this screen only uses the list form.
     */
    @Override
    public void updateUserInformation(User user) {
    }

    @Override
    public void updateUserInformation(List<User> users) {
        runOnUiThread(() -> {
            GroupChatInformationActivity.this.users = users;
            // A null or empty list is stored but leaves the previously drawn avatars in place,
            // because the return comes before removeAllViews.
            if (users == null || users.size() < 1) {
                return;
            }

            // Clearing first makes each call a full redraw, so repeated deliveries do not stack
            // duplicate avatars.
            llGroupChatMembers.removeAllViews();
            for (User user : users) {
                if (user == null) {
                    continue;
                }
                ImageView ivAvatar = new ImageView(GroupChatInformationActivity.this);
                llGroupChatMembers.addView(ivAvatar);
                // Each avatar gets a square layout whose side is the small avatar dimension; null
                // entries are skipped and add no view.
                int size = (int) getResources().getDimension(R.dimen.avatar_size_small);
                LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(size, size);
                ivAvatar.setLayoutParams(ps);
                User.loadAvatar(this, user.getAvatarTUrl(), ivAvatar);
            }
        });
    }

    @Override
    public void switchToggle(SwitchView view) {
        // Switch changes are ignored until a group has arrived, because every branch reads the
        // cached flags or name.
        if (group == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.sv_mute_notifications:
                // Mute change: sends the switch's checked state for the mute flag and the sticky
                // flag from the cached group, so the setting that was not touched is sent back
                // unchanged.
                mPresenter.setGroupStatus(groupId, null, 2, group.isTop(), view.isChecked());
                break;
            case R.id.sv_sticky_on_top:
                // Sticky change mirrors the mute case: the switch's state for sticky plus the
                // cached mute flag.
                mPresenter.setGroupStatus(groupId, null, 1, view.isChecked(), group.isDisturb());
                break;
            case R.id.sv_save_to_collection:
                // Collection follows the cached group's flag, not the switch state: if the group
                // is not collected, a collection is added, and if it is, the collection is
                // removed. The cached flag changes only when a newer group is delivered.
                if (!group.isCollected()) {
                    mPresenter.collectionGroup(groupId, group.getGroupName(), group.getGroupAvatar());
                } else {
                    mPresenter.deleteCollection(groupId);
                }
                break;
        }
    }

    @Override
    public void updateGroupInformation(Group newGroup) {
        runOnUiThread(() -> {
            if (newGroup == null) {
                return;
            }
            // Cached so that the click handlers and switchToggle read the latest flags, name and
            // avatar.
            group = newGroup;
            tvGroupChatName.setText(newGroup.getGroupName());
            ImageUtils.loadImageWithRoundedCorners(GroupChatInformationActivity.this, newGroup.getGroupAvatar(),
                    R.mipmap.default_person_icon, R.mipmap.default_person_icon, ivGroupAvatar);
            svMuteNotifications.setChecked(newGroup.isDisturb());
            svStickyOnTop.setChecked(newGroup.isTop());
            String groupNotice = newGroup.getGroupNotice();
            // An empty notice shows the not-set placeholder string instead of a blank line.
            if (TextUtils.isEmpty(groupNotice)) {
                groupNotice = getString(R.string.group_announcement_not_set);
            }

            tvGroupAnnouncement.setText(groupNotice);

            // Dissolve button rule: with exactly one member, the button is hidden when the current
            // user is the owner and otherwise keeps its previous visibility. With a null list or
            // any other count, the button shows only for the owner.
            if (newGroup.getUserIds() != null && newGroup.getUserIds().size() == 1) {
                if (TextUtils.equals(newGroup.getOwner(), UserCache.getUserId())) {
                    dissolveBtn.setVisibility(View.GONE);
                }
            } else {
                dissolveBtn.setVisibility(TextUtils.equals(newGroup.getOwner(), UserCache.getUserId()) ? View.VISIBLE : View.GONE);
            }

            svSaveToCollection.setChecked(newGroup.isCollected());
        });
    }

    @OnClick({R.id.btn_dissolve_group_chat, R.id.btn_quit_group_chat, R.id.layout_group_avatar, R.id.layout_group_name,
            R.id.sv_mute_notifications, R.id.sv_sticky_on_top, R.id.sv_save_to_collection, R.id.layout_group_announcement,
            R.id.tv_add_members, R.id.tv_search_chat_history, R.id.tv_clear_chat_history, R.id.layout_group_chat_members})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dissolve_group_chat:
                // Dissolving and quitting reach the presenter only after the user confirms; cancel
                // dismisses the dialog with no call.
                new AlertDialog(this)
                        .builder()
                        .setTitle(R.string.confirm_dissolve_group_chat)
                        .setPositiveButton(R.string.confirm, v2 -> mPresenter.dissolveGroup(groupId))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.btn_quit_group_chat:
                new AlertDialog(this)
                        .builder()
                        .setTitle(R.string.confirm_quit_group_chat)
                        .setPositiveButton(R.string.confirm, v1 -> mPresenter.quitGroupChat(groupId))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.layout_group_announcement:
                GroupAnnouncementActivity.start(this, groupId);
                break;
            case R.id.layout_group_chat_members:
                // Member management, renaming, search and avatar preview need the cached group, so
                // they do nothing until one has arrived.
                if (group == null) {
                    return;
                }
                GroupMembersManageActivity.start(this, group.getGroupId());
                break;
            case R.id.sv_mute_notifications:
            case R.id.sv_sticky_on_top:
            case R.id.sv_save_to_collection:
                // Switch clicks are forwarded with the clicked view, which switchToggle tells
                // apart by id.
                switchToggle((SwitchView) v);
                break;
            case R.id.layout_group_name:
                if (group == null) {
                    return;
                }
                NameSetActivity.startGroupNameSet(this, groupId, group.getGroupName());
                break;
            case R.id.tv_add_members:
                // Passes the current member ids, which are kept in step by UpdateGroupInfoEvent
                // refreshes.
                SelectStart.startGroupAddMember(this, groupId, userIds);
                break;
            case R.id.tv_clear_chat_history:
                new AlertDialog(this)
                        .builder()
                        .setTitle(R.string.clear_message_history_tip)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.clear, v1 -> mPresenter.clearHistoryMessage(groupId))
                        .show();
                break;
            case R.id.tv_search_chat_history:
                if (group == null) {
                    return;
                }
                StartSearch.startSearchMessageInGroup(this, groupId, group.getGroupName(), null, 50);
                break;
            case R.id.layout_group_avatar:
                if (group == null) {
                    return;
                }
                ImageVideoPreviewBean bean = new ImageVideoPreviewBean();
                bean.setUrl(group.getGroupAvatar());
                Rect rect = new Rect();
                // The bounds are taken from the avatar image itself, not from the clicked row, so
                // the preview starts from the image's on-screen rectangle.
                v = ivGroupAvatar;
                v.getGlobalVisibleRect(rect);
                bean.setBounds(rect);
                PreviewActivityUtils.startGroupReplaceAvatar(this, Collections.singletonList(bean), groupId);
                break;
        }
    }

    /**
     * Runs on the main thread. Events with no group, no group id or another group's id are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(UpdateGroupInfoEvent event) {
        Group updatedGroup = event.group;
        if (updatedGroup == null || TextUtils.isEmpty(updatedGroup.getGroupId())
                || !TextUtils.equals(updatedGroup.getGroupId(), groupId)) {
            return;
        }

        // Copies the new member list, resets the title to the new count, redraws the group fields
        // and requests the member users again so the avatars match.
        this.userIds = new ArrayList<>(updatedGroup.getUserIds());
        initTitle();
        updateGroupInformation(updatedGroup);
        mPresenter.getUsers(userIds);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAnnouncement(SetAnnouncementEvent event) {
        // Empty content is ignored, so this handler never puts back the not-set placeholder; only
        // updateGroupInformation does that.
        if (isFinishing() || event == null || TextUtils.isEmpty(event.content)) {
            return;
        }
        tvGroupAnnouncement.setText(event.content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupAvatar(UpdateGroupAvatarEvent event) {
        if (isFinishing() || event == null || TextUtils.isEmpty(event.getOriginUrl())) {
            return;
        }

        // A local file path, when present, is passed along with the remote URL; otherwise file
        // stays null.
        File file = null;
        String localFile = event.getLocalFile();
        if (!TextUtils.isEmpty(localFile)) {
            file = new File(localFile);
        }

        User.loadAvatar(this, event.getOriginUrl(), ivGroupAvatar, file);
    }

    /**
     * Contract hook that ends the screen.
     */
    @Override
    public void close() {
        finish();
    }
}
