/*
 * Binds VideoInfo items into list rows that show a title, a like count, a collection state, a
 * distance from the device and two images. Rows are recycled through a ViewHolder kept in each
 * view's tag. On each bind the collection state is looked up through DBHelperManger. The distance
 * is worked out by MyMapManager from its stored device coordinates and the item's latitude and
 * longitude strings.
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
import com.selvetor.db.DBHelperManger;
import com.selvetor.map.MyMapManager;
import com.selvetor.model.VideoInfo;
import com.selvetor.utils.OptionsUtils;
import com.garrivo.objectutils.custonView.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	/**
	 * Stores the given list reference, which getCount and getView read directly.
	 */
	public VideoListAdapter(Context context, List<VideoInfo> list) {
		this.context = context;
		this.list = list;
	}

	private Context context;
	private List<VideoInfo> list;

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
		final ViewHolder holder;
		// A row is inflated only when there is none to recycle; every field is rebound below
		// either way.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_video_list, null);
			holder.iv_videoIcon = (ImageView) convertView
					.findViewById(R.id.iv_videoIcon);
			holder.iv_collection = (ImageView) convertView
					.findViewById(R.id.iv_collection);
			holder.tv_videoName = (TextView) convertView
					.findViewById(R.id.tv_videoName);
			holder.tv_zanNumber = (TextView) convertView
					.findViewById(R.id.tv_zanNumber);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.iv_userheard = (MyImageView) convertView
					.findViewById(R.id.iv_userheard);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_videoName.setText(list.get(position).getVideoTitle());
		holder.tv_zanNumber.setText(list.get(position).getLikeNum());
		String messLatitude = list.get(position).getLatitude();
		String messLongitude = list.get(position).getLongitude();

		// The device position is read on each bind, so rows drawn before any location is set show
		// the unknown label until they are bound again.
		double selfLatitude = MyMapManager.getInstance().latitude;
		double selfLongitude = MyMapManager.getInstance().longitude;
		// Queried on every bind rather than cached, so a recycled row never keeps another video's
		// collection icon.
		if (DBHelperManger.isContain(list.get(position).getVideoId(), context)) {
			holder.iv_collection.setImageResource(R.drawable.icon_collection);
		}else {
			holder.iv_collection.setImageResource(R.drawable.icon_uncollection);
		}
		// Distance is computed only when both item coordinates are non-null and non-empty and
		// neither device coordinate is zero. A device latitude still at 0, or an item with an
		// empty longitude, gives the unknown label instead. Coordinates are trimmed before
		// parsing, so " 31.2 " parses as 31.2.
		if (messLatitude != null && messLongitude != null
				&& !messLatitude.equals("") && !messLongitude.equals("")
				&& selfLatitude != 0 && selfLongitude != 0) {
			String getDistance = MyMapManager.getInstance().getDistance(
					selfLatitude, selfLongitude,
					Double.valueOf(messLatitude.trim()),
					Double.valueOf(messLongitude.trim()));
			holder.tv_distance.setText(getDistance);
		} else {
			holder.tv_distance.setText("未知");
		}
		// Both images go through the shared ImageLoader, each with its own drawable passed to
		// OptionsUtils: the video default for the cover and the user icon for the avatar.
		ImageLoader.getInstance().displayImage(
				list.get(position).getVideoPhoto(), holder.iv_videoIcon,
				OptionsUtils.getOptions(R.drawable.icon_video_default));
		ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
				holder.iv_userheard,
				OptionsUtils.getOptions(R.drawable.icon_user_icon));
		return convertView;
	}

	/**
	 * Holds the six child views found once per inflated row.
	 */
	class ViewHolder {
		ImageView iv_videoIcon;
		ImageView iv_collection;
		TextView tv_videoName;
		TextView tv_zanNumber;
		TextView tv_distance;
		MyImageView iv_userheard;
	}
}
