/*
 * Builds a footer tab in code as a vertical LinearLayout. On top is a frame holding the 28 dp
 * icon, with a red rounded badge pinned to its top end. Below is the label. Sizes go through dp(),
 * so they scale with screen density. Callers set the icon, label and color, and the unread count
 * shows or hides the badge.
 */
package ai.ralnerel.yql.android.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One footer tab: its icon with an unread badge at the top right, and its name below.
 */
public class FooterMenuItemButton extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;
    private final TextView badgeView;

    public FooterMenuItemButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(4);
        setPadding(0, padding, 0, padding);

        FrameLayout iconLayout = new FrameLayout(context);
        iconView = new ImageView(context);
        // The icon is centred in its frame, leaving space on both sides for the badge to sit over.
        iconLayout.addView(iconView, new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.CENTER));
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth(dp(16));
        badgeView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(dp(8));
        badgeView.setBackground(badge);
        // The badge starts hidden and appears only once setUnReadCount gets a count above zero.
        badgeView.setVisibility(View.GONE);
        // The badge is 16 dp tall and at least 16 dp wide. With an 8 dp corner radius, a one-digit
        // count is a circle and longer text is a pill.
        iconLayout.addView(badgeView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.END));
        // The frame is 44 dp wide but the icon is only 28 dp, so the top-end badge sits 8 dp
        // beyond the icon's edge.
        addView(iconLayout, new LayoutParams(dp(44), dp(28)));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // This converts to pixels with the screen density and truncates. For example, dp(28) at
        // density 2.75 gives 77 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    /**
     * 0 hides the badge; past 99 it reads "99+".
     */
    public void setUnReadCount(int count) {
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when the badge is hidden. A count of 150 reads "99+". A count of 0,
        // or any negative count, hides the badge.
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
