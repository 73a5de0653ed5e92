/*
 * View holder for every settings row. bindView shows either the header text or the entry's icon
 * and name and hides the other part, because one layout serves both kinds. During a drag it tints
 * its background. When the drag clears, it restores the background and notifies the DragListener,
 * which is how the activity knows to save the new order.
 */
package ai.ralnerel.yql.android.me.app;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.home.view.FooterItem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AppViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
  private ImageView appIconIV;
  private TextView appNameTV;
  private TextView titleView;
  private View appView;
  private DragListener dragListener;

  public AppViewHolder(@NonNull View itemView, DragListener listener) {
    super(itemView);
    appIconIV = (ImageView) itemView.findViewById(R.id.app_icon_iv);
    appNameTV = (TextView) itemView.findViewById(R.id.app_name_tv);
    appView = itemView.findViewById(R.id.app_layout);
    titleView = (TextView) itemView.findViewById(R.id.app_set_title);
    this.dragListener = listener;
  }

  public void bindView(AppSettingBean bean) {
    FooterItem item = bean.getFooterItem();
    // Header rows have no FooterItem, so item is read only in the else branch.
    if (bean.isTitle()) {
      titleView.setVisibility(View.VISIBLE);
      appView.setVisibility(View.GONE);
      titleView.setText(bean.getTitle());
    } else {
      titleView.setVisibility(View.GONE);
      appView.setVisibility(View.VISIBLE);
      // Uses the colour icon rather than the normal or focus icons.
      appIconIV.setImageResource(item.getIconColor());
      appNameTV.setText(item.getName());
    }
  }


  @Override
  public void onItemSelected() {
    itemView.setBackgroundColor(YQLApplication.getContext().getResources().getColor(R.color.listview_item_press));
  }


  @Override
  public void onItemClear() {
    itemView.setBackgroundColor(YQLApplication.getContext().getResources().getColor(R.color.listview_item_normal));
    // The listener may be null, and then the drag ends without anything being saved.
    if (dragListener != null) {
      dragListener.onEndDrag();
    }
  }
}
