/*
 * Grid adapter for InterestInfo items that also keeps a multi-selection. addInterest toggles the
 * item at a position in chooseList, and getView shows the check mark for items contained in that
 * list. A caller therefore toggles first and then refreshes the grid to see the change. Membership
 * uses contains and remove, so it follows InterestInfo's equals.
 */
package com.selvetor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.model.InterestInfo;
import com.selvetor.utils.OptionsUtils;
import com.selvetor.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InterestGridViewAdapter extends BaseAdapter {

	private List<InterestInfo> list;
	/**
	 * Selected items in the order they were first chosen; getChooseList hands out this same list,
	 * not a copy.
	 */
	private List<InterestInfo> chooseList;
	private Activity context;

	public InterestGridViewAdapter(Activity context, List<InterestInfo> list) {
		this.context = context;
		this.list = list;
		chooseList = new ArrayList<InterestInfo>();
	}

	/**
	 * Toggles the item: calling it twice with position 3 adds that item and then removes it again.
	 * position must be a valid index into list.
	 */
	public void addInterest(int position) {
		if (chooseList.contains(list.get(position)))
			chooseList.remove(list.get(position));
		else
			chooseList.add(list.get(position));
	}

	public void clearInterest() {
		chooseList.clear();
	}

	public List<InterestInfo> getChooseList() {
		return chooseList;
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
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_interest, null);
			holder.linear_interest = (LinearLayout) convertView
					.findViewById(R.id.linear_interest);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_choosed_interest = (ImageView) convertView
					.findViewById(R.id.iv_choosed_interest);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// A 45dp square icon, converted to pixels for this screen, set once when the row is
			// inflated and kept by recycled rows.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ScreenUtils.dipToPx(context, 45),
					ScreenUtils.dipToPx(context, 45));
			holder.iv_icon.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (chooseList.contains(list.get(position)))
			holder.iv_choosed_interest.setVisibility(View.VISIBLE);
		else
			holder.iv_choosed_interest.setVisibility(View.GONE);
		// The entry with id "100" shows the local icon_more_interest drawable instead of loading
		// an image URL; getId must not be null here.
		if (list.get(position).getId().equals("100")) {
			holder.iv_icon.setImageResource(R.drawable.icon_more_interest);
		} else {
			ImageLoader.getInstance().displayImage(
					list.get(position).getInterestIcon(), holder.iv_icon,
					OptionsUtils.getOptions(R.drawable.icon_user_icon));
		}
		holder.tv_name.setText(list.get(position).getInterestName());
		return convertView;
	}

	class ViewHolder {
		LinearLayout linear_interest;
		ImageView iv_icon, iv_choosed_interest;
		TextView tv_name;
	}

}
