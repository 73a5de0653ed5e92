/*
 * Binds each group member row: the avatar, the name, an owner label shown only for the member
 * whose id equals the owner id, and a title line shown only when the member has one.
 */
package ai.ralnerel.yql.android.chat.member.adapter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.contacts.bean.User;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GroupMembersManageAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    /**
     * Compared with TextUtils.equals, so a null owner id marks only members whose id is also null.
     */
    private String ownerId;
    public GroupMembersManageAdapter(@Nullable List<User> data, @Nullable String ownerId) {
        super(R.layout.item_group_members_manage, data);
        this.ownerId = ownerId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, User item) {
        ImageView iconView = helper.getView(R.id.iv_user_avatar);
        User.loadAvatar(iconView.getContext(),item.getAvatarTUrl(),iconView);
        String title = item.getUserTitle();
        // In this adapter library, setGone(id, true) makes the view visible and false hides it, so
        // each flag reads as a show condition.
        helper.setText(R.id.tv_user_name, item.getName())
                .setGone(R.id.tv_group_owner, TextUtils.equals(ownerId, item.getId()))
                .setText(R.id.tv_group_owner, R.string.group_owner)
                .setGone(R.id.tv_title, !TextUtils.isEmpty(title))
                .setText(R.id.tv_title,title);
    }
}
