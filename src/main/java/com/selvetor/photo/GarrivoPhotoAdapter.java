/*
 * Grid adapter for the photo picker: each cell shows an asynchronously loaded thumbnail and a
 * check mark that toggles the entity's selected flag. Selection lives on the shared entities, so
 * the count and the path list are recomputed by scanning the whole list. A tap that would exceed
 * maxNum is refused with a toast. Each accepted toggle rewrites the confirm button's label.
 */
package com.selvetor.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvetor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GarrivoPhotoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GarrivoPhotoEntity> list;
	private Button garrivo_photo_confirm;
	private int maxNum;
	private DisplayImageOptions options;

	public GarrivoPhotoAdapter(Context context, List<GarrivoPhotoEntity> list,
			Button garrivo_photo_confirm, int maxNum) {
		this.context = context;
		this.list = list;
		this.garrivo_photo_confirm = garrivo_photo_confirm;
		this.maxNum = maxNum;

		inflater = LayoutInflater.from(context);

		// Loading, an empty URI and a failed load all show the same placeholder.
		// resetViewBeforeLoading clears a recycled cell's old bitmap, and RGB_565 uses two bytes
		// per pixel instead of ARGB_8888's four, but drops alpha.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.icon_init_defeat)
				.showImageForEmptyUri(R.drawable.icon_init_defeat)
				.showImageOnFail(R.drawable.icon_init_defeat)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	/**
	 * Scans the full list on every call, so each tap costs time proportional to the number of
	 * images.
	 */
	public int getSelectedItemCount() {
		int count = 0;
		for (GarrivoPhotoEntity item : list) {
			if (item.isSelected())
				count++;
		}
		return count;
	}

	private List<String> listAddress = new ArrayList<String>();

	/**
	 * Rebuilds the same backing list on each call, so a reference returned earlier changes too;
	 * paths come out in grid order.
	 */
	public List getAddressList() {
		if (listAddress.size() != 0) {
			listAddress.clear();
		}
		for (GarrivoPhotoEntity item : list) {
			if (item.isSelected()) {
				listAddress.add(item.getImagePath());
			}
		}
		return listAddress;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Newly inflated cells keep their two ImageViews in the view tag, so recycled cells skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_garrivo_photo, null);
			holder.item_garrivo_photo_icon = (ImageView) convertView
					.findViewById(R.id.item_garrivo_photo_icon);
			holder.item_garrivo_photo_isselected = (ImageView) convertView
					.findViewById(R.id.item_garrivo_photo_isselected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				"file://" + list.get(position).getImagePath(),
				holder.item_garrivo_photo_icon, options);
		if (list.get(position).isSelected()) {
			holder.item_garrivo_photo_isselected.setImageResource(R.drawable.icon_check_select);
		} else {
			holder.item_garrivo_photo_isselected.setImageResource(R.drawable.icon_check_unselect);
		}

		// The listener is replaced on every bind, so a recycled cell acts on its current position
		// rather than the one it was created for.
		holder.item_garrivo_photo_isselected
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int selectedCount = getSelectedItemCount();
						// Deselecting is always allowed, but selecting is blocked once the count
						// reaches maxNum; with maxNum 9 and nine selected, only a checked cell can
						// change.
						if (selectedCount >= maxNum
								&& !list.get(position).isSelected()) {
							Toast.makeText(context, "你最多只能选择" + maxNum + "个图片！",
									Toast.LENGTH_SHORT).show();
						} else {
							if (list.get(position).isSelected()) {
								list.get(position).setSelected(false);
								holder.item_garrivo_photo_isselected
										.setImageResource(R.drawable.icon_check_unselect);
							} else {
								list.get(position).setSelected(true);
								holder.item_garrivo_photo_isselected
										.setImageResource(R.drawable.icon_check_select);
							}

							int currentSelectedCount = getSelectedItemCount();
							if (currentSelectedCount == 0) {
								garrivo_photo_confirm.setText("确定");
							} else {
								garrivo_photo_confirm.setText(currentSelectedCount
										+ "/" + maxNum + "  确定");
							}
						}
					}

				});

		return convertView;
	}

	class ViewHolder {
		ImageView item_garrivo_photo_icon;
		ImageView item_garrivo_photo_isselected;
	}

}
