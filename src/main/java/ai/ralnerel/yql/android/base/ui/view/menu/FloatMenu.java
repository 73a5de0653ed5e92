/*
 * A PopupWindow whose entries build up through addMenus; getItems returns the same live list.
 * show() rebuilds the content from that list on every call, measures it, and moves the origin so
 * the list fits inside the activity's decor view. A tap dismisses the popup and then reports the
 * entry's position in the list.
 */
package ai.ralnerel.yql.android.base.ui.view.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup list shown at a screen point, e.g. where a long press went down. It opens to the
 * left or above the point when there is no room to the right or below.
 */
public class FloatMenu extends PopupWindow {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    private final Activity activity;
    private final List<MenuItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public FloatMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        // Focusable and outside-touchable with a background drawable, so a tap outside the popup
        // dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addMenus(List<MenuItem> menus) {
        items.addAll(menus);
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void show(Point point) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        list.setBackground(background);
        list.setElevation(dp(4));
        for (int i = 0; i < items.size(); i++) {
            MenuItem menuItem = items.get(i);
            TextView textView = new TextView(activity);
            textView.setText(menuItem.getItem());
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setMinWidth(dp(120));
            textView.setPadding(dp(16), dp(12), dp(16), dp(12));
            final int position = i;
            textView.setOnClickListener(v -> {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position);
                }
            });
            list.addView(textView);
            // A divider follows each entry except the final one and any entry whose isLast() is
            // true.
            if (!menuItem.isLast() && i < items.size() - 1) {
                View divider = new View(activity);
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        setContentView(list);
        // Measured before showing, because its size decides where it goes.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        View root = activity.getWindow().getDecorView();
        int x = point.x;
        int y = point.y;
        // For example, with a root width of 1080, x = 1000 and a list width of 360, 1000 + 360 >
        // 1080, so x becomes 640 and the list opens to the left. The result is kept at 0 or more.
        if (x + list.getMeasuredWidth() > root.getWidth()) {
            x = Math.max(0, x - list.getMeasuredWidth());
        }
        if (y + list.getMeasuredHeight() > root.getHeight()) {
            y = Math.max(0, y - list.getMeasuredHeight());
        }
        // TOP | START makes x and y the offsets of the top-left corner.
        showAtLocation(root, Gravity.TOP | Gravity.START, x, y);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
