/*
 * A horizontal row that shows as many children as fit in its width and hides the rest. When some
 * are hidden, it spreads the width the shown children leave unused evenly as their right margins.
 */
package ai.ralnerel.yql.android.base.view;

import ai.ralnerel.yql.android.base.utils.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class UserListMoreView extends LinearLayout {
    public UserListMoreView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public UserListMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public UserListMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserListMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int totalWidth = getWidth();
        int count = getChildCount();
        // Gap reserved after each child while testing fit.
        int padding = ScreenUtils.dip2px(getContext(), 5);
        if (count > 0) {
            boolean over = false;
            int visibleSize = 0;
            // width left over after the visible children, spread as margins when some are hidden
            int remainingWidth = totalWidth;
            for (int i = 0; i < count; i++) {
                View childView = getChildAt(i);
                int childWidth = childView.getWidth();
                // The width only shrinks, so once it goes negative every later child is hidden
                // too; the shown children are therefore always the first visibleSize.
                totalWidth = totalWidth - childWidth - padding;
                if (totalWidth < 0) {
                    childView.setVisibility(View.GONE);
                    over = true;
                } else {
                    childView.setVisibility(View.VISIBLE);
                    visibleSize++;
                    remainingWidth -= childWidth;
                }
            }
            // Example: width 300, gap 10, four children 100 wide each. After the first two the
            // width left is 80, then -30 and -140, so two show. remainingWidth is 300 - 200 = 100,
            // and each shown child gets a right margin of 50. If nothing was hidden, the margin
            // stays equal to the gap.
            if (over && visibleSize > 0) {
                padding = remainingWidth / visibleSize;
            }
            for (int j = 0; j < visibleSize; j++) {
                View childView = getChildAt(j);
                LinearLayout.LayoutParams params = (LayoutParams) childView.getLayoutParams();
                params.rightMargin = padding;
            }
        }
        // Lays the children out again so the new visibilities and margins take effect in this
        // pass.
        super.onLayout(true, left, top, right, bottom);
    }
}
