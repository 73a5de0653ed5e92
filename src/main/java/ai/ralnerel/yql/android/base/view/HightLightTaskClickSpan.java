/*
 * A ClickableSpan whose two constructors fill either the task listener with a type and id, or the
 * link listener with the link; onClick dispatches to whichever listener is set, and
 * updateDrawState applies the colour and underline choice.
 */
package ai.ralnerel.yql.android.base.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A coloured, tappable span. It reports either the type and id it was made with (a user, a
 * notice) or the link text it covers.
 */
public class HightLightTaskClickSpan extends ClickableSpan {
    private final int type;
    private final String id;
    private final int color;
    private final boolean underline;
    private final HightLightTaskClickListener listener;
    private final HightLightLinkClickListener linkListener;

    public interface HightLightTaskClickListener {
        void onClick(int type, String id);
    }

    public interface HightLightLinkClickListener {
        void onClick(String link);
    }

    public HightLightTaskClickSpan(int type, String id, int color, HightLightTaskClickListener listener, boolean underline) {
        this.type = type;
        this.id = id;
        this.color = color;
        this.listener = listener;
        this.underline = underline;
        this.linkListener = null;
    }

    public HightLightTaskClickSpan(String link, int color, HightLightLinkClickListener listener) {
        this.type = 0;
        // The link is kept in the id field, which onClick passes to the link listener.
        this.id = link;
        this.color = color;
        this.listener = null;
        this.underline = false;
        this.linkListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The task listener wins when set; with neither listener the click does nothing.
        if (listener != null) {
            listener.onClick(type, id);
        } else if (linkListener != null) {
            linkListener.onClick(id);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        // Link spans are never underlined, since their constructor sets underline to false.
        ds.setUnderlineText(underline);
    }
}
