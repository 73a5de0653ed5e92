/*
 * Makes room for and draws group headers over a RecyclerView, given header ids from a
 * StickyHeaderAdapter. getItemOffsets opens a gap the height of the header above each row that
 * starts a new id. onDrawOver paints the headers into those gaps and holds the header of the top
 * visible row at the edge. Both go through hasHeader and the measured views cached by getHeader,
 * so offset and drawing use the same height.
 */
package ai.ralnerel.yql.android.contacts.fragment.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each header id, and keeps the header of the top row
 * pinned to the list's top edge until the next header pushes it out.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter adapter;

    /**
     * Headers are bound once per id and reused, so every header id must stand for one text.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    @SuppressWarnings("rawtypes")
    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without a header get no offset; a row being removed has NO_POSITION and is skipped.
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    private boolean hasHeader(int position) {
        long id = adapter.getHeaderId(position);
        // A row starts a header when its id is valid and differs from the row above: ids A, A, B
        // give headers at 0 and 2.
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            // Bound with the first position met for this id; later rows of the same id reuse this
            // view unchanged.
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // Width is the list's width less its horizontal padding and height follows the
            // header's content; layout at 0,0 then gives it the size draw needs.
            header.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                    lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width),
                    ViewGroup.getChildMeasureSpec(height, 0, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            // The first visible row always shows its group's header, even mid-group; other rows
            // only when they start one.
            if (i != 0 && !hasHeader(position)) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = (int) child.getY() - header.getHeight();
            if (i == 0) {
                top = Math.max(0, top);
                // The next row that starts another header pushes this one up.
                for (int j = 1; j < count; j++) {
                    int next = parent.getChildAdapterPosition(parent.getChildAt(j));
                    if (next != RecyclerView.NO_POSITION && hasHeader(next)) {
                        int nextTop = (int) parent.getChildAt(j).getY() - getHeader(parent, next).getHeight();
                        // Keeps this header's bottom above the next header's top: with 40px
                        // headers and the next row at y 60, nextTop is 20 and top becomes -20,
                        // sliding the pinned header up.
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            // save and restore keep the translate from shifting the headers drawn after this one.
            c.save();
            c.translate(child.getLeft(), top);
            header.draw(c);
            c.restore();
        }
    }
}
