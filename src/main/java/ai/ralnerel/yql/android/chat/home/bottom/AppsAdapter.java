/*
 * Feeds a list of AppBean entries to an AdapterView, inflating item_app rows that show each
 * entry's icon and label. Every row sends clicks to one shared listener and carries its position
 * under the item_pos tag, so that listener can read the tag to tell which entry was tapped.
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

public class AppsAdapter extends BaseAdapter {
	/**
	 * Starts empty, so a null list passed to the constructor yields zero items; a non-null list is
	 * kept by reference, not copied.
	 */
	private ArrayList<AppBean> mData = new ArrayList<AppBean>();
	private LayoutInflater inflater;
	private View.OnClickListener listener;

	public AppsAdapter(Context context, ArrayList<AppBean> data, View.OnClickListener listener) {
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		if (data != null) {
			this.mData = data;
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public AppBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when there is no recycled view; its icon and label lookups are
		// cached in the holder tag so recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_app, null);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AppBean appBean = mData.get(position);
		if (appBean != null) {
			viewHolder.iv_icon.setImageResource(appBean.getIcon());
			viewHolder.tv_name.setText(appBean.getFuncName());
			convertView.setTag(R.id.item_pos, position);
			// The listener is checked at click time, so a null listener makes clicks do nothing.
			convertView.setOnClickListener(v -> {
				if (listener!=null){
					listener.onClick(v);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
	}
}
