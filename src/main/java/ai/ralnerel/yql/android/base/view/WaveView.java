/*
 * Keeps a sliding window of at most MAX_BARS levels and redraws on every change; onDraw splits the
 * width into MAX_BARS equal slots and right-aligns the bars, so a short list sits against the
 * right edge.
 */
package ai.ralnerel.yql.android.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * The recording level as a row of bars, newest on the right; addData adds a level (0 to about
 * 100).
 */
public class WaveView extends View {
    private static final int MAX_BARS = 30;
    private final LinkedList<Short> levels = new LinkedList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void addData(short level) {
        levels.add(level);
        // Drops the oldest levels so the list never exceeds MAX_BARS.
        while (levels.size() > MAX_BARS) {
            levels.removeFirst();
        }
        invalidate();
    }

    public void clear() {
        levels.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) MAX_BARS;
        float middle = getHeight() / 2f;
        int offset = MAX_BARS - levels.size();
        for (int i = 0; i < levels.size(); i++) {
            // Clamps the level to 0..100 as a share of the view height, with a 2 px minimum: level
            // 50 in a 200 px view gives a 100 px bar, level 0 gives 2 px.
            float height = Math.max(2, Math.min(100, Math.max(0, levels.get(i))) / 100f * getHeight());
            // Each bar is half a slot wide and starts a quarter slot in, which centres it in its
            // slot.
            float left = (offset + i) * step + step / 4;
            canvas.drawRect(left, middle - height / 2, left + step / 2, middle + height / 2, paint);
        }
    }
}
