package ai.ralnerel.yql.android.user.view;

import ai.ralnerel.yql.R;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One profile row: a label such as "Mobile" on the left and the number or address on the right.
 * A tap on the row calls the listener.
 */
public class MobileEmailLayout extends LinearLayout {

    public MobileEmailLayout(Context context, String label, String value, OnClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int horizontal = getResources().getDimensionPixelSize(R.dimen.common_padding);
        int vertical = horizontal * 3 / 4;
        setPadding(horizontal, vertical, horizontal, vertical);
        setOnClickListener(listener);

        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(Color.GRAY);
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView valueView = new TextView(context);
        valueView.setText(value);
        valueView.setTextColor(Color.DKGRAY);
        valueView.setGravity(Gravity.END);
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
    }
}
