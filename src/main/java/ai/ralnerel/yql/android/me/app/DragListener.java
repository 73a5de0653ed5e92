/*
 * Callback that AppViewHolder fires when a dragged row is released.
 */
package ai.ralnerel.yql.android.me.app;

public interface DragListener {
  void onEndDrag();
}
