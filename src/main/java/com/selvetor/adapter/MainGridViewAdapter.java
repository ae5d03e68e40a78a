/*
 * Binds each interest to a grid cell that shows its icon and its name. It uses the usual
 * recycled-view pattern: the first bind of a cell inflates item_main_grid and caches its two views
 * in a ViewHolder tag, and later binds reuse them.
 */
package com.selvetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.model.InterestInfo;
import com.selvetor.utils.OptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Home tab grid of all interests: icon and name. */
public class MainGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<InterestInfo> list;

	public MainGridViewAdapter(Context context, List<InterestInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is inflated without a parent and only when no recycled view is passed in.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_grid, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, recycled or not, so a reused cell loads this row's icon. The
		// display options are built by OptionsUtils from the icon_user_icon drawable.
		ImageLoader.getInstance().displayImage(list.get(position).getInterestIcon(), holder.iv_icon,
				OptionsUtils.getOptions(R.drawable.icon_user_icon));
		// The name is set on every bind for the same reason, replacing text left over from an
		// earlier row.
		holder.tv_name.setText(list.get(position).getInterestName());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
