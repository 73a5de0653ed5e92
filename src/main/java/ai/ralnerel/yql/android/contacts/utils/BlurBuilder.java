package ai.ralnerel.yql.android.contacts.utils;

import ai.ralnerel.yql.android.base.utils.StatusBarUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * Keeps a blurred picture of the screen that opens a page, for that page's background. The state
 * is static: snapShotWithoutStatusBar fills it, recycle drops it. Bitmaps are only let go, never
 * recycled, because a page further back may still show one.
 */
public class BlurBuilder {

    private static final int SCALE = 8;
    private static final int RADIUS = 6;

    private static Bitmap snapshot;
    private static Bitmap blurred;
    private static boolean blurFlag;

    /**
     * Draws the activity's window, less the status bar, into a bitmap at 1/8 size.
     */
    public static void snapShotWithoutStatusBar(Activity activity) {
        recycle();
        View decor = activity.getWindow().getDecorView();
        int statusHeight = StatusBarUtil.getStatusHeight(activity);
        int width = decor.getWidth() / SCALE;
        int height = (decor.getHeight() - statusHeight) / SCALE;
        if (width <= 0 || height <= 0) {
            return;
        }
        snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        canvas.scale(1f / SCALE, 1f / SCALE);
        canvas.translate(0, -statusHeight);
        decor.draw(canvas);
    }

    /**
     * The snapshot blurred (three box blur passes each way), or null without a snapshot. The
     * ImageView is the one that will show it and is not changed here.
     */
    public static Bitmap blur(ImageView view) {
        if (snapshot == null) {
            return null;
        }
        if (blurred == null) {
            int w = snapshot.getWidth();
            int h = snapshot.getHeight();
            int[] pixels = new int[w * h];
            snapshot.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, w, h, true);
                boxBlur(pixels, w, h, false);
            }
            blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            blurFlag = true;
        }
        return blurred;
    }

    private static void boxBlur(int[] pixels, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++, n++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                pixels[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /**
     * True once a blurred picture was made.
     */
    public static boolean isBlurFlag() {
        return blurFlag;
    }

    public static void recycle() {
        snapshot = null;
        blurred = null;
        blurFlag = false;
    }
}
