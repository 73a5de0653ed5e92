/*
 * Row-level hooks that SimpleItemTouchHelperCallback calls when a drag starts and when it ends.
 */
package ai.ralnerel.yql.android.me.app;

public interface ItemTouchHelperViewHolder {
  /**
   * 当该view被选中时候触发
   */
  void onItemSelected();

  /**
   * 当该view被取消选中的时候触发
   */
  void onItemClear();
}
