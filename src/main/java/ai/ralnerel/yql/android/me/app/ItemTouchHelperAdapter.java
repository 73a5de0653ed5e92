/*
 * Operations that SimpleItemTouchHelperCallback needs from an adapter: deciding whether a row may
 * move, moving it, and removing it after a swipe.
 */
package ai.ralnerel.yql.android.me.app;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {
  void onItemDismiss(int position);

  boolean isCanMove(RecyclerView.ViewHolder viewHolder);

  void onItemMove(int fromPosition, int toPosition);
}
