/*
 * View holder that only shows a header row's title text in app_set_title. Both drag callbacks do
 * nothing, so it changes no background and sends no drag-end notice.
 */
package ai.ralnerel.yql.android.me.app;

import ai.ralnerel.yql.R;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AppTitleViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
  private TextView titleTV;

  public AppTitleViewHolder(@NonNull View itemView) {
    super(itemView);
    this.titleTV=(TextView) itemView.findViewById(R.id.app_set_title);
  }

  public void bindView (AppSettingBean bean) {
    titleTV.setText(bean.getTitle());
  }

  @Override
  public void onItemSelected() {
  }

  @Override
  public void onItemClear() {
  }
}
