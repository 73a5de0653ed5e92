/*
 * RecyclerView adapter over the activity's shared AppSettingBean list, which also serves as the
 * ItemTouchHelperAdapter for drags. Every row, header or entry, uses the same layout and an
 * AppViewHolder that shows or hides views by row kind. Moves swap entries in the same list the
 * activity reads later, so the DragListener passed in sees the new order.
 */
package ai.ralnerel.yql.android.me.app;

import ai.ralnerel.yql.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AppSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
  private List<AppSettingBean> data;
  private Context context;
  private DragListener dragListener;

  public AppSettingAdapter(Context context, List<AppSettingBean> data, DragListener listener) {
    this.context = context;
    // Kept by reference; the activity and this adapter both change this list.
    this.data = data;
    this.dragListener = listener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.app_setting_item, parent, false);
    return new AppViewHolder(view, dragListener);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    AppViewHolder appViewHolder = (AppViewHolder) holder;
    appViewHolder.bindView(data.get(position));
  }

  @Override
  public int getItemViewType(int position) {
    return data.get(position).getItemType();
  }

  @Override
  public int getItemCount() {
    if (data != null) {
      return data.size();
    }
    return 0;
  }


  @Override
  public boolean isCanMove(RecyclerView.ViewHolder viewHolder) {
    if (viewHolder instanceof AppViewHolder) {
      return true;
    }
    return false;
  }

  @Override
  public void onItemMove(int fromPosition, int toPosition) {
    AppSettingBean moveItem = data.get(fromPosition);
    AppSettingBean replaceItem = data.get(toPosition);
    data.set(fromPosition, replaceItem);
    data.set(toPosition, moveItem);
    notifyItemMoved(fromPosition, toPosition);
  }

  @Override
  public void onItemDismiss(int position) {
  }
}
