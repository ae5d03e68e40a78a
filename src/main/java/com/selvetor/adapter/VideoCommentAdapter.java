/*
 * Binds one comment per row, showing the author's avatar, nick name, text and time. A row view is
 * inflated from item_video_comment only when no recycled view is given, and its four views are
 * cached in a ViewHolder tag. Every bind then writes all four fields from the VideoCommentInfo at
 * that position, so nothing from a recycled row stays visible.
 */
package com.selvetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.model.VideoCommentInfo;
import com.selvetor.utils.OptionsUtils;
import com.garrivo.objectutils.custonView.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Comments of a video: avatar, nick name, content and time. */
public class VideoCommentAdapter extends BaseAdapter {
	private Context context;
	private List<VideoCommentInfo> list;

	public VideoCommentAdapter(Context context, List<VideoCommentInfo> list) {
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
		// No recycled view is available, so a new row is inflated and its views are looked up once
		// and stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_comment, null);
			holder.iv_userheard = (MyImageView) convertView.findViewById(R.id.iv_userheard);
			holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is read once and used for all four fields.
		VideoCommentInfo info = list.get(position);
		// The avatar URL is loaded into the MyImageView with options built from the icon_user_icon
		// drawable.
		ImageLoader.getInstance().displayImage(info.getIcon(), holder.iv_userheard,
				OptionsUtils.getOptions(R.drawable.icon_user_icon));
		holder.tv_nickName.setText(info.getNickName());
		holder.tv_content.setText(info.getContent());
		// The time is shown exactly as the server's commentTime string gives it, with no
		// formatting.
		holder.tv_time.setText(info.getCommentTime());
		return convertView;
	}

	class ViewHolder {
		MyImageView iv_userheard;
		TextView tv_nickName, tv_content, tv_time;
	}
}
