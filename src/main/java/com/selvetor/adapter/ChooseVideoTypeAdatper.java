/*
 * Fills a grid with video type names and colors the cell at the chosen index differently from the
 * others. The owner sets the index with setPosition, and getView compares every row against it.
 */
package com.selvetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.model.VideoTypeInfo;

import java.util.List;

/** Grid of video types; the chosen one is highlighted. */
public class ChooseVideoTypeAdatper extends BaseAdapter {
	private Context context;
	private List<VideoTypeInfo> list;
	/**
	 * Starts at -1, so no cell is highlighted until setPosition is called, because row indexes
	 * start at 0.
	 */
	private int position = -1;

	public ChooseVideoTypeAdatper(Context context, List<VideoTypeInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index; cells already on screen keep their colors until the grid redraws
	 * them.
	 */
	public void setPosition(int position) {
		this.position = position;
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
			// A new cell is inflated only when there is no recycled view, and its TextView is
			// cached in the tag so it is looked up once.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_type, null);
			holder.tv_videoType = (TextView) convertView.findViewById(R.id.tv_videoType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_videoType.setText(list.get(position).videoTypeName);
		// Both branches set both colors, because a recycled cell still carries the colors of the
		// row it showed before.
		if (position == this.position) {
			holder.tv_videoType.setBackgroundColor(0xFFFF6A6A);
			holder.tv_videoType.setTextColor(0xFFFFFFFF);
		} else {
			holder.tv_videoType.setBackgroundColor(0xFFEEEEEE);
			holder.tv_videoType.setTextColor(0xFF333333);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_videoType;
	}
}
