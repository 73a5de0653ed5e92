/*
 * Binds an image-message row: sizes the image view from the picture's stored dimensions, tries the
 * local file, and otherwise downloads a thumbnail through GlideUtils while the mark_layout overlay
 * shows percent. The download URL is stored as a tag on the image view, and each progress callback
 * compares it with its own URL so a recycled row now showing another message ignores stale
 * callbacks.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.ImageMsgContent;
import ai.ralnerel.yql.android.base.glide.GlideUtils;
import ai.ralnerel.yql.android.base.glide.LoadImageProgress;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

public class ImageMessageHolder {
    public static void bindData(Context context, BaseViewHolder helper, ChatBean item) {
        if (item == null || item.getMsg() == null) {
            return;
        }

        ImageMsgContent msgContent = (ImageMsgContent) item.getMsg().getMsgContent();

        if (msgContent == null) {
            return;
        }

        // The overlay starts hidden on every bind and appears only once a download reports
        // progress.
        helper.setGone(R.id.mark_layout, false);

        helper.setBackgroundColor(R.id.image_layout, context.getResources().getColor(R.color.translucent))
                .addOnClickListener(R.id.image_layout)
                .addOnLongClickListener(R.id.image_layout);

        ImageView imageView = helper.getView(R.id.image);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        // A translucent placeholder fills the view until a load replaces it.
        imageView.setImageResource(R.color.translucent_black_30);
        // Bounds for the clamped side, in pixels converted from 50 and 120 dp.
        int minValue = ScreenUtils.dip2px(context, 50);
        int maxValue = ScreenUtils.dip2px(context, 120);
        int width, height;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Missing dimensions fall back to a 120 dp square.
        if ((msgContent.getImgWidth() == 0 || msgContent.getImgHeight() == 0)) {
            width = ScreenUtils.dip2px(context, 120);
            height = ScreenUtils.dip2px(context, 120);

        } else if (msgContent.getImgHeight() > msgContent.getImgWidth()) {
            // Tall image: the width is clamped and the height scaled with no clamp; with bounds of
            // 150 and 360 px a 1000x2000 image gets width 360 and height 2000*360/1000 = 720.
            if (msgContent.getImgWidth() < minValue) {
                width = minValue;
            } else if (msgContent.getImgWidth() > maxValue) {
                width = maxValue;
            } else {
                width = msgContent.getImgWidth();
            }
            height = msgContent.getImgHeight() * width / msgContent.getImgWidth();
        } else {
            // Wide or square image: the same rule with the height clamped and the width scaled, so
            // 2000x1000 becomes 720x360.
            if (msgContent.getImgHeight() < minValue) {
                height = minValue;
            } else if (msgContent.getImgHeight() > maxValue) {
                height = maxValue;
            } else {
                height = msgContent.getImgHeight();
            }
            width = msgContent.getImgWidth() * height / msgContent.getImgHeight();
        }

        layoutParams.height = height;
        layoutParams.width = width;
        imageView.setLayoutParams(layoutParams);
        // The parent lays out again so the new size takes effect on a recycled row.
        imageView.getParent().requestLayout();
        // The overlay gets the same params object so it covers the image area.
        helper.getView(R.id.mark_layout).setLayoutParams(layoutParams);

        // When the local-file load returns true no network request is made.
        if (GlideUtils.loadRoundImage(context, TextUtils.equals(msgContent.getExt(), "gif"),
                width,height,
                item.getMsg().getFileLocalPath(),
                R.color.translucent_black_30,
                R.color.translucent_black_30, imageView)) {
            return;
        }

        // Without a timeline id no download URL is built, so the placeholder stays.
        String timelineId = item.getMsg().getTimelineId();
        if (TextUtils.isEmpty(timelineId)) {
            return;
        }

        String url = NetConstant.getNewDownloadImageUrl(timelineId, NetConstant.ImageType.THUMBNAIL, msgContent.getThumbnailImage());
        LogUtil.d("image", "url:" + url + " path:" + item.getMsg().getFileLocalPath());
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Marks which URL this view now expects; a later bind overwrites it.
        imageView.setTag(R.id.image_url, url);

        // The thumbnail value is passed as iv only for messages with a secret id.
        String iv = null;
        if (item.getMsg().getSecretId() != null) {
            iv = msgContent.getThumbnailImage();
        }

        GlideUtils.loadRoundImageWithProgress(context,width,
                height,
                TextUtils.equals(msgContent.getExt(), "gif"),
                imageView,
                url,
                R.color.translucent_black_30,
                R.color.translucent_black_30,
                iv, msgContent.getFileSize(), new LoadImageProgress() {
                    // Progress callbacks are posted to the UI thread, which requires the context
                    // to be an Activity.
                    @Override
                    public void onStart() {
                        ((Activity) context).runOnUiThread(() -> {
                            // A callback for a URL other than the tagged one hides the overlay
                            // instead of showing its progress.
                            if (!TextUtils.equals((String) imageView.getTag(R.id.image_url), url)) {
                                helper.setGone(R.id.mark_layout, false);
                                return;
                            }
                            if (helper.getView(R.id.mark_layout).getVisibility() == View.GONE) {
                                helper.setGone(R.id.mark_layout, true);
                            }
                            helper.setText(R.id.progress_text, "0%");
                        });
                    }

                    @Override
                    public void onProgress(int i) {
                        ((Activity) context).runOnUiThread(() -> {
                            if (!TextUtils.equals((String) imageView.getTag(R.id.image_url), url)) {
                                helper.setGone(R.id.mark_layout, false);
                                return;
                            }
                            if (helper.getView(R.id.mark_layout).getVisibility() == View.GONE) {
                                helper.setGone(R.id.mark_layout, true);
                            }
                            helper.setText(R.id.progress_text, i + "%");
                        });
                    }

                    @Override
                    public void onFinish() {
                        // onFinish touches the views directly and only for the URL still expected.
                        if (!TextUtils.equals((String) imageView.getTag(R.id.image_url), url)) {
                            return;
                        }
                        helper.setGone(R.id.mark_layout, false);
                        helper.setBackgroundColor(R.id.image_layout, context.getResources().getColor(R.color.translucent));
                    }
                });

    }
}
