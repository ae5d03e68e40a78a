/*
 * ListView adapter that renders ActivitiesInfo entries into item_activities rows, reusing rows
 * through a ViewHolder kept in the view tag. Each row shows the title, read count, start time,
 * place and applicant count straight from the model. Two parts are derived: the fee, and the
 * distance from the current position stored in the MyMapManager singleton. The adapter keeps the
 * caller's list object itself, so changes to that list appear once the adapter is notified.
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
import com.selvetor.map.MyMapManager;
import com.selvetor.model.ActivitiesInfo;
import com.selvetor.widgets.RoundAngleImageView;
import com.garrivo.objectutils.other.ImageLoaderUtils;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

	private List<ActivitiesInfo> list;
	private Context context;

	public ActivitiesAdapter(Context context, List<ActivitiesInfo> list) {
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
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is given; otherwise the holder from its tag
		// supplies the views. Every view is therefore set below for each position, so that no
		// values from an earlier position remain.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_activities, null);
			holder.tv_activityName = (TextView) convertView
					.findViewById(R.id.tv_activityName);
			holder.tv_activityNum = (TextView) convertView
					.findViewById(R.id.tv_activityNum);
			holder.tv_activityCost = (TextView) convertView
					.findViewById(R.id.tv_activityCost);
			holder.tv_activityTime = (TextView) convertView
					.findViewById(R.id.tv_activityTime);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tv_activityApply = (TextView) convertView
					.findViewById(R.id.tv_activityApply);
			holder.tv_activityAddress = (TextView) convertView
					.findViewById(R.id.tv_activityAddress);
			holder.iv_activityicon = (RoundAngleImageView) convertView
					.findViewById(R.id.iv_activityicon);
			holder.iv_isTop = (ImageView) convertView
					.findViewById(R.id.iv_isTop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_activityName.setText(list.get(position).getActivityTitle());
		holder.tv_activityNum.setText(list.get(position).getReadNum());
		// 无或0为免费，其余为金额
		if ("".equals(list.get(position).getActivityCost())) {
			holder.tv_activityCost.setText("免费");
		} else {
			if ("0.00".equals(list.get(position).getActivityCost())) {
				holder.tv_activityCost.setText("免费");
			} else {
				holder.tv_activityCost.setText("￥ "
						+ list.get(position).getActivityCost());
			}
		}

		String activityLatitude = list.get(position).getLatitude();
		String activityLongitude = list.get(position).getLongitude();
		double latitude = MyMapManager.getInstance().latitude;
		double longitude = MyMapManager.getInstance().longitude;
		// Distance is computed only when both activity coordinates are non-null and non-empty and
		// both current coordinates are non-zero. Any other case shows 未知. The strings are trimmed
		// and parsed with Double.valueOf, which throws NumberFormatException on text that is not a
		// number.
		if ((activityLatitude != null)
				&& (activityLongitude != null)
				&& (!activityLatitude.equals(""))
				&& (!activityLongitude.equals("")
						&& (latitude != 0 && longitude != 0))) {
			String distance = MyMapManager.getInstance().getDistance(latitude,
					longitude, Double.valueOf(activityLatitude.trim()),
					Double.valueOf(activityLongitude.trim()));
			holder.tv_distance.setText(distance);
		} else {
			holder.tv_distance.setText("未知");
		}
		/**
		 * 是否置顶 1：是
		 */
		if("1".equals(list.get(position).getIsTop())){
			holder.iv_isTop.setVisibility(View.VISIBLE);
		}else{
			holder.iv_isTop.setVisibility(View.GONE);
		}
		holder.tv_activityTime.setText("时间："
				+ list.get(position).getActivityStartTime());
		holder.tv_activityAddress.setText("地点："
				+ list.get(position).getActivityPosition());
		holder.tv_activityApply.setText(list.get(position).getApplyNum());

		ImageLoaderUtils.getInstance();
		// Loads the activity icon into the rounded view, giving icon_activity_default to the
		// loader as the fallback image.
		ImageLoaderUtils.disPlay(list.get(position).getActivityIcon(),
				holder.iv_activityicon, R.drawable.icon_activity_default);
		return convertView;
	}

	/**
	 * Holds the row's views, found once when the row is inflated so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView tv_activityName,// 活动名称
				tv_activityNum,// 阅读数
				tv_activityCost,// 活动费用
				tv_activityTime,// 活动时间
				tv_activityApply,// 报名人数
				tv_activityAddress, // 活动地址
				tv_distance;// 距离当前地址距离
		RoundAngleImageView iv_activityicon;
		ImageView iv_isTop;//是否置顶

	}

}
