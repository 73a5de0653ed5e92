/*
 * Sets the ItemTouchHelper rules for the settings list. A long press starts a drag; rows move up
 * and down in a linear list, or in four directions in a grid. Rows are never swiped because the
 * swipe flags are zero. The adapter decides which rows can move and performs each move, and each
 * view holder is told when it is picked up and when it is released. Every view holder in the list
 * must implement ItemTouchHelperViewHolder, or the casts below throw.
 */
package ai.ralnerel.yql.android.me.app;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

  private final ItemTouchHelperAdapter mAdapter;

  public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
    mAdapter = adapter;
  }

  /**
   * 是否开启拖拽
   *
   * @return true 是
   */
  @Override
  public boolean isLongPressDragEnabled() {
    return true;
  }

  /**
   * 是否开启滑动
   */
  @Override
  public boolean isItemViewSwipeEnabled() {
    // Returns true, but getMovementFlags gives zero swipe flags, so no row is ever swiped.
    return true;
  }

  /**
   * 设置拖拽的方向(网格布局上下左右，其他布局上下)，不可滑动
   */
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Rows the adapter refuses get no flags at all and cannot be dragged.
    if (mAdapter.isCanMove(viewHolder)) {
      int dragFlags;
      final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      if ((layoutManager instanceof GridLayoutManager) || (layoutManager instanceof StaggeredGridLayoutManager)) {
        //上下左右都可以移动
        dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
      } else {
        //向上向下移动
        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      }
      final int swipeFlags = 0;
      return makeMovementFlags(dragFlags, swipeFlags);
    } else {
      return makeMovementFlags(0, 0);
    }
  }

  /**
   * 当item移动的的时候
   *
   * @param source       开始拖动的ViewHolder
   * @param target       移动到的目标ViewHolder
   */
  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
    // Rows of different view types never trade places; returning false leaves the row where it
    // was.
    if (source.getItemViewType() != target.getItemViewType()) {
      return false;
    }
    // adapter中发生实质的移动
    mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    return true;
  }

  /**
   * 当item被选中（拖动或滑动）时触发
   */
  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // Only the start of a drag or swipe is reported here. The idle state, which comes with a null
    // holder, is skipped because release is handled in clearView.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      //通过回调，写入执行逻辑
      ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
      itemViewHolder.onItemSelected();
    }
    super.onSelectedChanged(viewHolder, actionState);
  }

  /**
   * 当item清除移动效果的时候
   */
  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // The base call resets the row's drawing state before onItemClear restores its colour and
    // fires the drag-end callback.
    super.clearView(recyclerView, viewHolder);
    //通过回调，写入状态处理逻辑
    ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
    itemViewHolder.onItemClear();
  }

  /**
   * Never called while the swipe flags are zero.
   */
  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
  }
}
