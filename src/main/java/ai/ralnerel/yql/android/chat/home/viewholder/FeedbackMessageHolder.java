/*
 * Renders a group event (invitation, removal, rename, announcement) as one sentence in which user
 * names and the announcement text are clickable. A SpannableStringBuilder is filled piece by
 * piece, and each clickable piece gets a HightLightTaskClickSpan tagged USER_TYPE or NOTICE_TYPE.
 * One listener routes a click on a user span to that user's profile and a click on a notice span
 * to the group's announcements. An unrecognised event type replaces the whole sentence with a
 * generic unknown-message string.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.FeedbackMsgContent;
import ai.ralnerel.yql.android.base.view.HightLightTaskClickSpan;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.group.notice.GroupAnnouncementActivity;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 群聊
 *
 */

public class FeedbackMessageHolder {
    /**
     * Tags carried by each span and read back by the click listener to pick the screen to open.
     */
    public final static int USER_TYPE = 1;
    public final static int NOTICE_TYPE = 2;


    public static void bindData(Context context, BaseViewHolder helper, ChatBean item) {
            // Created on each bind so it captures this item's context and group id; the id
            // argument is the user id for USER_TYPE spans and null for notice spans.
            HightLightTaskClickSpan.HightLightTaskClickListener clickListener = (type, id) -> {
                if(type == USER_TYPE){
                    UserInfoActivity.start(context, id);

                }else if(type == NOTICE_TYPE){
                    GroupAnnouncementActivity.start(context, item.getMsg().getGroupId());
                }
            };

            TextView feedTv = helper.getView(R.id.feedback_tv);
            FeedbackMsgContent feedMsg = (FeedbackMsgContent) item.getMsg().getMsgContent();
            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append("\"");
            builder.append(feedMsg.getUserName());
            // The span starts at 1 to skip the opening quote, so only the actor's name is
            // clickable.
            builder.setSpan(new HightLightTaskClickSpan(USER_TYPE, feedMsg.getUserId(), context.getResources().getColor(R.color.linkedText), clickListener, false),
                    1,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\"");

            boolean isUnknown = false;

            switch (feedMsg.getType()){
                case "invitation":
                    builder.append(context.getString(R.string.invitation));
                    builder.append("\"");
                    // start is declared inside the switch block, so later cases reuse the same
                    // variable and assign it before use.
                    int start = builder.length();

                    // Each name gets its own span from start to the current end, and start moves
                    // past the separator only when another name follows, so two users give two
                    // spans split by one separator.
                    for(int i = 0; i < feedMsg.getUserInfos().size(); i++){
                        builder.append(feedMsg.getUserInfos().get(i).getUserName());
                        builder.setSpan(new HightLightTaskClickSpan(USER_TYPE, feedMsg.getUserInfos().get(i).getUserId(), context.getResources().getColor(R.color.linkedText), clickListener, false),
                                start,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if(i + 1 < feedMsg.getUserInfos().size()){
                            builder.append("、");
                            start = builder.length();
                        }
                    }

                    builder.append("\"");
                    builder.append(context.getString(R.string.invitation_join_group));
                    break;

                case "deleteGroupUser":
                    builder.append(context.getString(R.string.has));
                    builder.append("\"");
                    start = builder.length();

                    for(int i = 0; i < feedMsg.getUserInfos().size(); i++){
                        builder.append(feedMsg.getUserInfos().get(i).getUserName());
                        builder.setSpan(new HightLightTaskClickSpan(USER_TYPE, feedMsg.getUserInfos().get(i).getUserId(), context.getResources().getColor(R.color.linkedText), clickListener, false),
                                start,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if(i + 1 < feedMsg.getUserInfos().size()){
                            builder.append("、");
                            start = builder.length();
                        }
                    }

                    builder.append("\"");
                    builder.append(context.getString(R.string.remove_user));
                    break;

                case "updateGroupName":
                    builder.append(context.getString(R.string.change_group_name));
                    builder.append("\"");
                    builder.append(feedMsg.getText());
                    builder.append("\"");
                    break;

                case "notice":
                    builder.append(context.getString(R.string.publish_notice));
                    builder.append("\"");
                    start = builder.length();

                    String msg;

                    // Long announcements are cut to their first 50 characters plus an ellipsis, so
                    // an 80-character text shows 50 characters and three dots.
                    if(feedMsg.getText().length() > 50){
                        msg = feedMsg.getText().substring(0, 50) + "...";
                    }else {
                        msg = feedMsg.getText();
                    }

                    builder.append(msg);
                    // The notice span carries no id because the click handler opens the
                    // announcements by the message's group id.
                    builder.setSpan(new HightLightTaskClickSpan(NOTICE_TYPE, null, context.getResources().getColor(R.color.linkedText), clickListener, false),
                            start,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append("\"");
                    break;

                    default:
                        isUnknown = true;
                        break;
            }

            // In the unknown case the built text is discarded.
            if(isUnknown){
                feedTv.setText(context.getString(R.string.unknown_message));
            }else {
                // LinkMovementMethod lets the spans receive taps.
                feedTv.setMovementMethod(LinkMovementMethod.getInstance());
                feedTv.setText(builder);
            }

    }
}
