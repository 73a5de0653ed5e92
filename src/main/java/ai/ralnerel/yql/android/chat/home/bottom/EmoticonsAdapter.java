/*
 * Turns one emoji page into cells for a BaseAdapter-backed grid. The constructor copies the page's
 * emoticon list and, when the page puts its delete key last, pads the list with null cells up to
 * line times row and marks the final index as the delete position. getView inflates a cell or
 * reuses a recycled one, keeps its views in a ViewHolder stored as the view tag, and hands the
 * holder, the item and the delete flag to the display listener, which does all the drawing.
 */
package ai.ralnerel.yql.android.chat.home.bottom;

import ai.ralnerel.yql.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * Cells of one emoji page. Emoji are drawn as text (tv_emoticon); the delete key, when the page has
 * one, takes the last cell of the page. The display listener fills each cell and wires its clicks.
 */
public class EmoticonsAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> data = new ArrayList<>();
    /**
     * Stays -1 when the page has no trailing delete key, so no position in getView ever matches
     * it.
     */
    private int delBtnPosition = -1;
    private EmoticonDisplayListener<T> onDisPlayListener;

    /**
     * The click listener is not used here: clicks are wired by the display listener.
     */
    @SuppressWarnings("unchecked")
    public EmoticonsAdapter(Context context, EmoticonPageEntity pageEntity, EmoticonClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        data.addAll((List<T>) pageEntity.getEmoticonList());
        if (pageEntity.getDelBtnStatus() == EmoticonPageEntity.DelBtnStatus.LAST) {
            // Example: a 3 by 7 page holding 20 emoji gains one null cell, giving 21 cells with
            // the delete key at index 20.
            while (data.size() < pageEntity.getLine() * pageEntity.getRow()) {
                data.add(null);
            }
            delBtnPosition = data.size() - 1;
        }
    }

    public void setOnDisPlayListener(EmoticonDisplayListener<T> onDisPlayListener) {
        this.onDisPlayListener = onDisPlayListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_emoticon_item, parent, false);
            holder = new ViewHolder();
            holder.rootView = convertView;
            holder.ly_root = convertView.findViewById(R.id.ly_root);
            holder.iv_emoticon = convertView.findViewById(R.id.iv_emoticon);
            holder.tv_emoticon = convertView.findViewById(R.id.tv_emoticon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Without a display listener the cell is returned unfilled, since this adapter binds
        // nothing itself.
        if (onDisPlayListener != null) {
            onDisPlayListener.onBindView(position, parent, holder, data.get(position), position == delBtnPosition);
        }
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public View ly_root;
        public ImageView iv_emoticon;
        public TextView tv_emoticon;
    }
}
