/*
 * Draws the bar in code as a RelativeLayout with three regions: a left TextView whose icon is its
 * start compound drawable, a centred column holding title and subtitle, and a row on the right for
 * action views. The top padding and minimum height reserve the status bar height above a 48 dp
 * bar, and onMeasure turns that minimum into the exact height whenever the parent does not fix
 * one. Each action view carries its Action as a tag, which is how removeAction finds it again.
 */
package ai.ralnerel.yql.android.base.ui;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.base.utils.StatusBarUtil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a left button (back arrow and text), the title with an optional icon on
 * either side and a subtitle, and action buttons on the right.
 */
public class TitleBar extends RelativeLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final LinearLayout rightView;
    /**
     * Both icons are remembered because each setter sets all four compound drawables at once.
     * Without this, setting one side would clear the other.
     */
    private int titleLeftIcon;
    private int titleRightIcon;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(12);
        setBackgroundColor(getResources().getColor(R.color.titleBarBackground));
        // The screens lay their content out under the status bar (BaseActivity.steepStatusBar): the bar keeps its height free.
        int statusHeight = StatusBarUtil.getStatusHeight(context);
        setPadding(0, statusHeight, 0, 0);
        // For example, with a 72 px status bar and dp(48) = 144 px, the minimum is 216 px.
        setMinimumHeight(dp(48) + statusHeight);

        leftView = text(15);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setCompoundDrawablePadding(dp(4));
        // Defaults to a back arrow and the back text; screens change or hide these through the
        // setters.
        setLeftImageResource(R.mipmap.arrow_left_icon);
        setLeftText(R.string.back);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_START);
        addView(leftView, leftParams);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        titleView = text(17);
        titleView.setCompoundDrawablePadding(dp(4));
        titleView.setGravity(Gravity.CENTER);
        center.addView(titleView);
        subTitleView = text(12);
        subTitleView.setVisibility(GONE);
        center.addView(subTitleView);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_HORIZONTAL);
        // The 90 dp side margins keep the title clear of the left button and the actions. Longer
        // titles are cut with an ellipsis, by text().
        centerParams.setMargins(dp(90), 0, dp(90), 0);
        addView(center, centerParams);

        rightView = new LinearLayout(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        addView(rightView, rightParams);
    }

    /** Wrap content means the bar's own height: its match_parent children would otherwise take all the room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and UNSPECIFIED specs both become an exact minimum height; a parent's exact
        // height is kept as it is.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        return ScreenUtils.dip2px(getContext(), value);
    }

    private TextView text(float sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(getResources().getColor(R.color.mainText));
        // One line with an ellipsis at the end, so long text never makes the bar taller.
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public TitleBar setTitle(int resId) {
        return setTitle(getContext().getString(resId));
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setSubTitleText(CharSequence subTitle) {
        subTitleView.setText(subTitle);
        // A null or empty subtitle hides the view, so the title is centred alone.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        return this;
    }

    /** Icon before the title; 0 removes it. */
    public TitleBar setTitleLeftIcon(int resId) {
        titleLeftIcon = resId;
        // The relative form puts the icons at start and end, which follow the layout direction.
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(titleLeftIcon, 0, titleRightIcon, 0);
        return this;
    }

    /** Icon after the title; 0 removes it. */
    public TitleBar setTitleRightIcon(int resId) {
        titleRightIcon = resId;
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(titleLeftIcon, 0, titleRightIcon, 0);
        return this;
    }

    public TitleBar setLeftText(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    public TitleBar setLeftText(int resId) {
        return setLeftText(getContext().getString(resId));
    }

    /** Icon of the left button; 0 removes it. */
    public TitleBar setLeftImageResource(int resId) {
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public TitleBar setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TitleBar setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
        return this;
    }

    /** The container of the action buttons. */
    public View getRightView() {
        return rightView;
    }

    /**
     * Adds an action button at the right end and answers its view.
     */
    public View addAction(Action action) {
        View view;
        // A non-zero drawable id makes an image button; otherwise the button shows getText().
        if (action.getDrawable() != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(action.getDrawable());
            image.setScaleType(ImageView.ScaleType.CENTER);
            view = image;
        } else {
            TextView text = text(15);
            text.setText(action.getText());
            text.setGravity(Gravity.CENTER);
            // The first state set that matches wins. A disabled view matches {-state_enabled} and
            // turns grey; the empty set matches every other state and gives mainText.
            text.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                    new int[]{Color.GRAY, getResources().getColor(R.color.mainText)}));
            view = text;
        }
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setTag(action);
        // The click passes the tapped view to the action.
        view.setOnClickListener(action::performAction);
        rightView.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void removeAction(Action action) {
        // Looks up the child whose tag equals the action. When there is none, nothing changes.
        View view = rightView.findViewWithTag(action);
        if (view != null) {
            rightView.removeView(view);
        }
    }

    public void removeAllActions() {
        // Also removes any views added directly through getRightView.
        rightView.removeAllViews();
    }

    /**
     * A title bar button: an image (getDrawable not 0) or a text.
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * Image button: getText is null, and subclasses supply performAction.
     */
    public static abstract class ImageAction implements Action {
        private final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /**
     * Text button: getDrawable returns 0, so addAction builds a TextView.
     */
    public static abstract class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}
