/*
 * Builds the dialog in code: builder() creates the title, message, custom area and the button row,
 * with the text views and buttons hidden, and must run before any setter or show. Each setter
 * fills and reveals its own part. show() adds a default confirm button when none is set and shows
 * the divider between the buttons only when both are visible. Both buttons carry weight 1 in one
 * row, so a single visible button takes the whole row.
 */
package ai.ralnerel.yql.android.base.ui;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred dialog: title, message or a custom view, and a cancel and a confirm button, each of
 * which closes it. Use new AlertDialog(context).builder().setTitle(...)....show().
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private FrameLayout customLayout;
    private TextView negativeButton;
    private TextView positiveButton;
    /**
     * Vertical line between the two buttons; only show() sets its visibility.
     */
    private View buttonDivider;

    public AlertDialog(Context context) {
        this.context = context;
    }

    private int dp(float value) {
        return ScreenUtils.dip2px(context, value);
    }

    /**
     * Sets no layout params, so the parent's addView decides the size.
     */
    private TextView text(float sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * width and height are pixels or LayoutParams constants: (MATCH_PARENT, 1) gives a 1 px
     * horizontal line, and (1, MATCH_PARENT) a vertical one.
     */
    private View divider(int width, int height) {
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.dividerBg));
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }

    public AlertDialog builder() {
        int mainText = context.getResources().getColor(R.color.mainText);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        titleView = text(17, mainText);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(dp(20), dp(20), dp(20), dp(8));
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        msgView = text(15, mainText);
        msgView.setPadding(dp(20), dp(8), dp(20), dp(8));
        msgView.setVisibility(View.GONE);
        root.addView(msgView);
        customLayout = new FrameLayout(context);
        customLayout.setPadding(dp(20), 0, dp(20), 0);
        // Stays in the tree even when empty; with no top or bottom padding, an empty frame takes
        // no height.
        root.addView(customLayout);
        // Horizontal line above the button row.
        root.addView(divider(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        negativeButton = text(16, mainText);
        negativeButton.setVisibility(View.GONE);
        positiveButton = text(16, context.getResources().getColor(R.color.actionsheet_blue));
        positiveButton.setVisibility(View.GONE);
        buttonDivider = divider(1, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonDivider.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row equally when both buttons are visible. A GONE
        // button takes no space, so the other one fills the row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(buttonDivider);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is 80 % of the screen width; for example, 1080 px gives 864 px.
        dialog.setContentView(root, new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenWidth(context) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (dialog.getWindow() != null) {
            // A transparent window background shows the rounded corners of root.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return this;
    }

    public AlertDialog setTitle(int resId) {
        return setTitle(context.getString(resId));
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsgGravity(int gravity) {
        msgView.setGravity(gravity);
        return this;
    }

    /**
     * Replaces any view set before, so the frame never holds more than one child.
     */
    public AlertDialog setCustomLayout(View view) {
        customLayout.removeAllViews();
        customLayout.addView(view);
        return this;
    }

    /**
     * Needs builder to have created the dialog first.
     */
    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return button(positiveButton, resId, listener);
    }

    public AlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return button(negativeButton, resId, listener);
    }

    /**
     * Shared by both buttons. A click always dismisses first, then calls the listener if there is
     * one. Calling it again replaces the text and the listener.
     */
    private AlertDialog button(TextView button, int resId, View.OnClickListener listener) {
        button.setText(resId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Shows the dialog; with no button set it gets a confirm button.
     */
    public void show() {
        // With neither button set, a confirm button with no listener is added, and it only closes
        // the dialog.
        if (positiveButton.getVisibility() != View.VISIBLE && negativeButton.getVisibility() != View.VISIBLE) {
            setPositiveButton(R.string.confirm, null);
        }
        // Worked out again on every show, so the divider follows buttons added after an earlier
        // show.
        boolean both = positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
