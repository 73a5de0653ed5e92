/*
 * Binds a text-message row and turns web addresses and phone numbers in its display text into
 * clickable spans. Links open through an ACTION_VIEW intent and numbers through the dialer, and
 * the TextView gets LinkMovementMethod only when at least one match was found.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.MsgContent;
import ai.ralnerel.yql.android.base.bean.TextMsgContent;
import ai.ralnerel.yql.android.base.view.HightLightTaskClickSpan;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMessageHolder {
    public static void bindData(Context context, BaseViewHolder helper, ChatBean item) {
        if(item == null || item.getMsg() == null){
            return;
        }

        boolean isReceived = item.isLeft();
        helper.setTextColor(R.id.text_msg, context.getResources().getColor(R.color.black));
        helper.setBackgroundRes(R.id.text_layout, isReceived ? R.mipmap.message_receivetxt_bubble : R.mipmap.message_sendtxt_bubble);
        helper.addOnClickListener(R.id.text_layout)
                .addOnLongClickListener(R.id.text_layout);

        MsgContent msgContent = item.getMsg().getMsgContent();

        // The title line is shown only for TextMsgContent of type notice.
        helper.setGone(R.id.title_msg, msgContent instanceof TextMsgContent && TextUtils.equals(((TextMsgContent)msgContent).getType(), "notice"));
        helper.setTextColor(R.id.title_msg, isReceived ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.black));

        SpannableStringBuilder content = new SpannableStringBuilder(item.getMsg().getDisplayContent());

        boolean isNeedClick = false;

        // Every WEB_URL match sets isNeedClick, but only matches starting with an http or https
        // scheme, in any letter case, get a span; a bare host name stays plain.
        final Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()) {
            isNeedClick = true;
            String url = matcher.group();
            // Only this exact capitalisation is rewritten; the upper-case test below accepts any
            // case.
            if (url.startsWith("Http://")) {
                url = url.replace("Http://", "http://");
            }

            if (url.toUpperCase().startsWith("HTTP://") || url.toUpperCase().startsWith("HTTPS://")) {
                content.setSpan( new HightLightTaskClickSpan(url, context.getResources().getColor(R.color.linkedText), link -> {
                    // Failures such as no app to handle the intent are caught and printed.
                    try {
                        Uri uri = Uri.parse(link);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }), matcher.start(), matcher.end(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        final Matcher matcher1 = MOBILE_PHONE.matcher(content);
        while (matcher1.find()) {
            isNeedClick = true;
            // The matched digits, with any dashes, go to the dialer as a tel: URI.
            String url = matcher1.group();

            content.setSpan(new HightLightTaskClickSpan(url, context.getResources().getColor(R.color.linkedText), link -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + link);
                    intent.setData(data);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }), matcher1.start(), matcher1.end(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView textView = helper.getView(R.id.text_msg);
        if (isNeedClick) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(content);
    }

    /**
     * The match must begin at the text start or after a non-digit and may not be followed by a
     * digit, so a longer digit run is never matched in part. Accepted forms are 1 plus ten digits,
     * 0 plus ten or eleven, dashed 3-4-4 and area-code forms, bare 7 or 8 digits, and 400 or 800
     * numbers plain or dashed.
     */
    public final static Pattern MOBILE_PHONE = Pattern.compile("(^|(?<=\\D))((1\\d{10})|(0\\d{10,11})|(1\\d{2}-\\d{4}-\\d{4})|(0\\d{2,3}-\\d{7,8})|(\\d{7,8})|((4|8)00\\d{1}-\\d{3}-\\d{3})|((4|8)00\\d{7}))(?!\\d)");
}
