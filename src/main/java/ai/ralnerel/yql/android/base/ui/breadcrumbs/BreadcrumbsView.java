/*
 * Holds one horizontal LinearLayout inside the scroll view. setCrumbs clears it and rebuilds it
 * from the names on every call, and the listener given in that call is the only one used.
 */
package ai.ralnerel.yql.android.base.ui.breadcrumbs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A one-line trail such as "Organization > Sales > East". Every crumb but the last can be tapped;
 * the trail scrolls to its end.
 */
public class BreadcrumbsView extends HorizontalScrollView {

    public interface OnCrumbClickListener {
        void onCrumbClick(int index);
    }

    private final LinearLayout layout;

    public BreadcrumbsView(Context context) {
        this(context, null);
    }

    public BreadcrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        addView(layout);
    }

    /**
     * For names [A, B, C] the trail is A > B > C. A reports 0 and B reports 1; C, the last, is
     * dark grey and takes no taps. The ">" separators have no padding, and an empty list leaves
     * the trail empty.
     */
    public void setCrumbs(List<String> names, OnCrumbClickListener listener) {
        layout.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                addText(">", Color.GRAY, 0);
            }
            boolean last = i == names.size() - 1;
            TextView crumb = addText(names.get(i), last ? Color.DKGRAY : Color.parseColor("#1E88E5"), padding);
            if (!last) {
                int index = i;
                crumb.setOnClickListener(v -> listener.onCrumbClick(index));
            }
        }
        // Posted so that the scroll runs after layout, once the new width is known.
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private TextView addText(String text, int color, int padding) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setSingleLine(true);
        tv.setPadding(padding, padding, padding, padding);
        layout.addView(tv);
        return tv;
    }
}
