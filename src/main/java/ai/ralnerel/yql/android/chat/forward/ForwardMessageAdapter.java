/*
 * Binds each Group to a forward_message_item row, with its name, its avatar, and, for one group
 * type, a styled member count. It also registers main_layout as a child click target, which is
 * what the activity's item-child click listener receives.
 */
package ai.ralnerel.yql.android.chat.forward;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.utils.ImageUtils;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.im.model.Group;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ForwardMessageAdapter extends BaseQuickAdapter<Group, BaseViewHolder> {

    public ForwardMessageAdapter(@Nullable List<Group> data) {
        super(R.layout.forward_message_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Group group) {
        // Type 101 shows the name, a space, then "(N" plus the persons string and ")" in smaller
        // grey text. For the name "Team", start is 5, which skips the space, and end is 5 plus the
        // suffix length, covering the suffix to the end.
        if (group.getGroupType() == 101) {
            TextView messageTitle = helper.getView(R.id.group_name);
            Context context = messageTitle.getContext();
            String persons = "(" + group.getUserIds().size() + context.getString(R.string.persons) + ")";
            int start = group.getGroupName().length() + 1;
            int end = start + persons.length();
            SpannableString span = new SpannableString(group.getGroupName() + " " + persons);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.charcoalGrey60)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(context, 15.0F)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageTitle.setText(span);
        } else {
            helper.setText(R.id.group_name, group.getGroupName());
        }
        // BaseQuickAdapter fires item-child clicks only for ids registered this way, so without
        // this line row taps would not reach the activity.
        helper.addOnClickListener(R.id.main_layout);
        ImageView avatarView = helper.getView(R.id.group_avatar);
        // The avatar uses the default person icon for both fallback images when the group avatar
        // is absent or fails to load.
        ImageUtils.loadImage(avatarView.getContext(), group.getGroupAvatar(), R.mipmap.default_person_icon, R.mipmap.default_person_icon, avatarView);
    }
}
