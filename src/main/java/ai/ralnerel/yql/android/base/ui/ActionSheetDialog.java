/*
 * Builds the sheet in code, with no layout file. builder() creates the dialog and every view, so
 * it must run before setTitle, setCancelTextColor, addSheetItem or show, which all use those
 * fields. The title and the items share one white card, and the cancel button sits in a second
 * card below it. count hands out each item's index, and the item keeps that index in its tag until
 * it is tapped.
 */
package ai.ralnerel.yql.android.base.ui;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices from the bottom of the screen, with a cancel button under them. A choice
 * closes the sheet and reports its index (from 0, in the order added).
 */
public class ActionSheetDialog {
    /**
     * Red paints an item in a fixed red; Blue, and so any value other than Red, uses the
     * actionsheet_blue colour resource.
     */
    public enum SheetItemColor {
        Blue, Red
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout items;
    private TextView titleView;
    private TextView cancelView;
    /**
     * Number of items added so far, which is also the index the next item gets.
     */
    private int count;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to pixels for this context through ScreenUtils.
     */
    private int dp(float value) {
        return ScreenUtils.dip2px(context, value);
    }

    /**
     * height is in pixels or a LayoutParams constant: the title passes WRAP_CONTENT, while items
     * and cancel pass dp(52). The params are LinearLayout ones, which the cast in builder relies
     * on.
     */
    private TextView text(float sp, int color, int height) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /**
     * Makes a new white drawable with 8 dp corners on each call, so the items card and the cancel
     * card each get their own.
     */
    private GradientDrawable card() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        return background;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Insets the cards 8 dp from the sides and bottom of the screen; there is no padding at
        // the top.
        root.setPadding(dp(8), 0, dp(8), dp(8));
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackground(card());
        titleView = text(13, context.getResources().getColor(R.color.greyLight), ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setPadding(dp(16), dp(12), dp(16), dp(12));
        // The title stays hidden until setTitle. addSheetItem checks this visibility, so setTitle
        // must come before the first item if a divider should sit under the title.
        titleView.setVisibility(View.GONE);
        items.addView(titleView);
        root.addView(items);
        cancelView = text(18, context.getResources().getColor(R.color.actionsheet_blue), dp(52));
        cancelView.setText(R.string.cancel);
        cancelView.setBackground(card());
        ((LinearLayout.LayoutParams) cancelView.getLayoutParams()).topMargin = dp(8);
        // Cancel only closes the sheet; no listener is told.
        cancelView.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancelView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content spans the full screen width, and the root padding keeps the cards off the
        // edges.
        dialog.setContentView(root, new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the cards show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM | Gravity.START);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelTextColor(int color) {
        cancelView.setTextColor(color);
        return this;
    }

    /**
     * which = count++ numbers the items 0, 1, 2 and so on. A divider goes above each item except
     * the first, and above the first too when the title is visible. With a title and two items the
     * card reads title, divider, item 0, divider, item 1.
     */
    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        int which = count++;
        if (which > 0 || titleView.getVisibility() == View.VISIBLE) {
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.dividerBg));
            items.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = text(18, color == SheetItemColor.Red ? Color.parseColor("#FD4A2E")
                : context.getResources().getColor(R.color.actionsheet_blue), dp(52));
        item.setText(name);
        // The index travels in the tag and is read back in the click handler.
        item.setTag(which);
        item.setOnClickListener(v -> {
            // The sheet closes before the listener runs; a null listener just closes it.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick((int) v.getTag());
            }
        });
        items.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
