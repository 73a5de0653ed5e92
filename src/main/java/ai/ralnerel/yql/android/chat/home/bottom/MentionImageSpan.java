/*
 * Draws a mention string into a bitmap and wraps it as an ImageSpan, so the mention is drawn as
 * one image over its characters. The span also keeps the mentioned name, the user id and an
 * all-members flag for reading back.
 */
package ai.ralnerel.yql.android.chat.home.bottom;

import ai.ralnerel.yql.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

public class MentionImageSpan extends ImageSpan {

    private String name;
    private String userId;
    private boolean isAtAll;

    public MentionImageSpan(Context context, int textSize, String text) {
        super(context, fromText(context, textSize, text));
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAtAll(boolean isAt) {
        isAtAll = isAt;
    }

    /**
     * Width is the measured text width and height is descent minus ascent; empty text gives zero
     * width, which createBitmap rejects.
     */
    public static Bitmap fromText(Context context, float textSize, String text) {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 取消默认的锯齿
        paint.setTextSize(textSize);
        paint.setColor(context.getResources().getColor(R.color.mainText));
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        int width = (int) paint.measureText(text); // 文本的宽度，用于bitmap
        int height = metricsInt.descent - metricsInt.ascent; // 文字高度
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);

        int baseX = 0;
        // Centres the line box vertically, then lifts it by div_size. Example: ascent -28, descent
        // 7, top -32 and bottom 9 give height 35 and baseY 17 + 20 - 9 - div_size, which is 28 -
        // div_size.
        int baseY = (int) (height / 2 + (metricsInt.bottom - metricsInt.top) / 2 - metricsInt.bottom - context.getResources().getDimension(R.dimen.div_size));

        c.drawText(text, baseX, baseY, paint);

        // 保存
        c.save();
        return b;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

}
