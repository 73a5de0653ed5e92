/*
 * Shows the messages inside a combined (forwarded bundle) message as a multi-type list, picking a
 * layout per item type and filling it from the wrapped Message. Each row gets a day header or a
 * divider, depending on how far its timestamp is from the previous row's, plus the sender's avatar
 * and name, a send time and content that depends on the content type. Image, file and
 * nested-combine rows register child click listeners, so taps on them reach whichever listener the
 * hosting RecyclerView has attached.
 */
package ai.ralnerel.yql.android.chat.forward.combine;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.CombineMsgContent;
import ai.ralnerel.yql.android.base.bean.FileMsgContent;
import ai.ralnerel.yql.android.base.bean.ImageMsgContent;
import ai.ralnerel.yql.android.base.bean.TextMsgContent;
import ai.ralnerel.yql.android.base.glide.GlideUtils;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CombineAdapter extends BaseMultiItemQuickAdapter<CombineMessageBean, BaseViewHolder> {

    /**
     * Time of day with an AM/PM marker, shown on every row; the day format below is used only in
     * the date header.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a h:mm", Locale.getDefault());
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Context context;

    public CombineAdapter(Context context, List<CombineMessageBean> data) {
        super(data);
        this.context = context;
        // Item type 101 and the fallback type -1 share the text layout, so rows with an unexpected
        // type still inflate a view that contains msg_tv.
        addItemType(101, R.layout.combine_text_msg_item);
        addItemType(102, R.layout.combine_image_msg_item);
        addItemType(103, R.layout.combine_file_msg_item);
        addItemType(106, R.layout.combine_msg_item);
        addItemType(-1, R.layout.combine_text_msg_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CombineMessageBean item) {
        if (item == null || item.getMessage() == null) {
            return;
        }
        // Index of the previous row in mData. At the first row this is -1, so preItem stays null
        // and the date header is forced on.
        int position = helper.getAdapterPosition() - 1;
        CombineMessageBean preItem = null;
        // In this library setGone(id, true) makes the view visible, so header_div shows only on
        // the row at adapter position 0.
        helper.setGone(R.id.header_div,helper.getAdapterPosition()==0);
        if (position >= 0) {
            preItem = mData.get(position);
        }
        Message message = item.getMessage();
        // Show a date header when this message is more than a day after the previous one
        if(preItem==null||message.getTimestamp()-preItem.getMessage().getTimestamp()>86400000){
            helper
                    .setGone(R.id.time_layout,true)
                    .setGone(R.id.div_layout,false)
                    .setText(R.id.time_tv,dayDateFormat.format(message.getTimestamp()));
        }else{
            helper
                    .setGone(R.id.time_layout,false)
                    .setGone(R.id.div_layout,true);
        }
        User user = item.getUser();
        if(user!=null) {
            // The user field may be null, for example when the activity found no local record for
            // the sender. The else branch then clears the avatar and name, so a recycled view does
            // not keep the previous sender's details.
            User.loadAvatar(context,user.getAvatarTUrl(), helper.getView(R.id.avatar_iv));
            helper.setText(R.id.user_name_tv, user.getName());
        }else{
            User.loadAvatar(context,"",helper.getView(R.id.avatar_iv));
            helper.setText(R.id.user_name_tv, "");
        }
        // The lambda captures this row's user, so a tap on a row with no user does nothing.
        helper.getView(R.id.avatar_iv).setOnClickListener(v->{
            if(user!=null)
                UserInfoActivity.start(context,user.getId());
        });

        helper.setText(R.id.send_time_tv, simpleDateFormat.format(message.getTimestamp()));
        switch (message.getMsgContentType()) {
            case 101:
                // The cast relies on type 101 carrying TextMsgContent. The other cases likewise
                // depend on their type matching the content class.
                helper.setText(R.id.msg_tv, ((TextMsgContent) message.getMsgContent()).getText());
                break;
            case 102:
                ImageView imageView = helper.getView(R.id.image_iv);
                ImageMsgContent imageMsgContent = (ImageMsgContent) message.getMsgContent();
                // The URL is built in the thumbnail form with the sender id appended after a
                // slash. The full-size image opened on tap is built separately in the activity.
                String url = NetConstant.getNewDownloadImageUrl(message.getTimelineId(), NetConstant.ImageType.THUMBNAIL, imageMsgContent.getUrl()) + "/" + message.getFromId();
                GlideUtils.loadImage(imageView.getContext(), imageView,
                        url, R.mipmap.load_image);
                // Registering image_iv as a child click view routes taps to the RecyclerView's
                // onItemChildClick rather than onItemClick.
                helper.addOnClickListener(R.id.image_iv);
                break;
            case 103:
                FileMsgContent fileMsgContent = (FileMsgContent) message.getMsgContent();
                helper
                        .setImageResource(R.id.file_iv, FileUtils.getIconResId(fileMsgContent.getExt()))
                        .setText(R.id.file_name_tv, fileMsgContent.getFileName())
                        .setText(R.id.file_size_tv, FileUtils.bytes2Display(fileMsgContent.getFileSize()))
                        .addOnClickListener(R.id.file_layout);
                break;
            case 106:
                CombineMsgContent combineMsgContent = (CombineMsgContent) message.getMsgContent();
                helper.setText(R.id.title_tv, combineMsgContent.getTitle())
                        .setText(R.id.content_tv, combineMsgContent.getText())
                        .addOnClickListener(R.id.combine_layout);
                break;
            default:
                helper.setText(R.id.msg_tv, context.getString(R.string.unknown_message));
                break;
        }
    }
}
