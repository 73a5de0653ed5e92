package ai.ralnerel.yql.android.contacts.fragment.view;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplies the letter headers drawn by StickyHeaderDecoration. Positions are adapter positions; a
 * header id below 0 means the row has no header.
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
