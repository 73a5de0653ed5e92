package ai.ralnerel.yql.android.me.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch. A tap flips it first, so a click listener reads the new state.
 */
public class SwitchView extends SwitchCompat {
    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
