/*
 * Binds each conversation row from the group table cursor and keeps an optional multi-select
 * state. bindView converts the row with GroupStoreHelper.cursor2Group and fills avatar, name,
 * time, preview, unread badge, mute icon and check mark; the host's listeners then read the row's
 * tags. checkGroup changes the selection and rebinds the visible rows, and getSelectedGroupIds
 * hands out a copy in the order the groups were checked.
 */
package ai.ralnerel.yql.android.group.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.utils.ImageUtils;
import ai.ralnerel.yql.android.im.model.Group;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Conversation rows over the group table cursor (YQLProvider.GROUP_CONTENT_URI). Each row carries
 * the tags group_id, group_name and group_data (the Group). Checking a group switches to
 * multi-select; checkGroup(null) leaves it.
 */
public class GroupListAdapter extends CursorAdapter {
    /**
     * Linked, so ids come back in the order they were checked.
     */
    private final Set<String> selectedIds = new LinkedHashSet<>();
    private boolean multipleSelection;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    /**
     * The rows come from the caller's loader, already filtered to plain or encrypted groups.
     */
    public GroupListAdapter(Context context, boolean isEncryption) {
        // No cursor yet and flags 0, so the adapter registers no content observer; rows arrive
        // only through changeCursor.
        super(context, null, 0);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    /**
     * Toggles the group and turns multi-select on; null clears the selection and turns it off.
     */
    public void checkGroup(String groupId) {
        if (groupId == null) {
            selectedIds.clear();
            multipleSelection = false;
        } else {
            multipleSelection = true;
            // remove reports whether the id was there, which makes this a toggle: checking g1
            // twice leaves it unselected, but multi-select stays on.
            if (!selectedIds.remove(groupId)) {
                selectedIds.add(groupId);
            }
        }
        // Rebinds the visible rows so their check marks follow.
        notifyDataSetChanged();
    }

    public List<String> getSelectedGroupIds() {
        return new ArrayList<>(selectedIds);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.group_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Group group = GroupStoreHelper.cursor2Group(cursor);
        view.setTag(R.id.group_id, group.getGroupId());
        view.setTag(R.id.group_name, group.getGroupName());
        view.setTag(R.id.group_data, group);
        // Set on every bind because row views are recycled between groups.
        view.setOnClickListener(onClickListener);
        view.setOnLongClickListener(onLongClickListener);
        view.setBackgroundResource(group.isTop() ? R.color.group_top_bg : android.R.color.white);

        ImageView avatar = view.findViewById(R.id.avatar_iv);
        ImageUtils.loadImage(context, group.getGroupAvatar(), R.mipmap.default_person_icon, R.mipmap.default_person_icon, avatar);
        ((TextView) view.findViewById(R.id.title_tv)).setText(group.getGroupName());

        String time = group.getLastMsgTime();
        // Empty or non-numeric times give 0, which leaves the time blank; otherwise the value is
        // taken as epoch millis, shown as a time of day if today and as a numeric date before
        // that.
        long millis = TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time) ? 0 : Long.parseLong(time);
        ((TextView) view.findViewById(R.id.time_tv)).setText(millis <= 0 ? "" : DateUtils.formatDateTime(context, millis,
                DateUtils.isToday(millis) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE));

        String content;
        // A draft replaces the last-message preview, and its tip is used instead of the mention
        // tip.
        if (!TextUtils.isEmpty(group.getDraft())) {
            content = context.getString(R.string.group_draft_tip) + group.getDraft();
        } else {
            content = (group.isMentionFlag() ? context.getString(R.string.group_mention_tip) : "")
                    + (group.getLastMsgContent() == null ? "" : group.getLastMsgContent());
        }
        ((TextView) view.findViewById(R.id.content_tv)).setText(content);

        TextView unreadTV = view.findViewById(R.id.unread_tv);
        int unread = group.getUnReadCount();
        unreadTV.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show 99+; 0 or less hides the badge.
        unreadTV.setText(unread > 99 ? "99+" : String.valueOf(unread));
        view.findViewById(R.id.disturb_iv).setVisibility(group.isDisturb() ? View.VISIBLE : View.GONE);

        ImageView checkView = view.findViewById(R.id.check_view);
        // Check marks appear only in multi-select, filled for ids in selectedIds.
        checkView.setVisibility(multipleSelection ? View.VISIBLE : View.GONE);
        checkView.setImageResource(selectedIds.contains(group.getGroupId()) ?
                R.mipmap.select_contacts_checked : R.mipmap.select_contacts_nocheck);
    }
}
