/*
 * Supplies banner pages to a ViewPager and loops through a list of BannerInfo, so the pager can be
 * swiped without end once there are two or more banners. A page position maps to a banner by
 * position modulo the list size. Each page view is inflated once and kept in a position-keyed map
 * while it is attached; when the pager destroys it, it is removed from both the container and the
 * map. Tapping a banner's image opens a screen chosen by its banner type. The banner parameter
 * goes either into an intent extra or through JsModelSaveValue before a bundled asset page loads.
 */
package com.selvetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvetor.R;
import com.selvetor.activity.OtherBaseInfoActivity;
import com.selvetor.activity.VideoDetailActivity;
import com.selvetor.activity.WebViewActivity;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.model.BannerInfo;
import com.selvetor.utils.JsModelSaveValue;
import com.selvetor.utils.OptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<BannerInfo> list;
	/**
	 * Views now in the container, keyed by the raw pager position rather than the banner index, so
	 * instantiateItem can reuse a live page and destroyItem can find the one to remove.
	 */
	Map<Integer, View> map=new HashMap<Integer, View>();

	public MainViewPagerAdapter(Context context,List<BannerInfo> list) {
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		// One banner gives a count of one, so the pager does not loop; no list or an empty one
		// gives zero. Otherwise the huge count lets the user keep swiping while positions wrap by
		// modulo: with 3 banners, position 7 shows banner 7 % 3 = 1.
		if (list!=null&&list.size()==1) {
			return list.size();
		}else if (list==null||list.size()==0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		 // Finds the view through the map rather than the passed object, then drops the entry so a
		 // later instantiateItem at this position inflates a fresh page.
		 container.removeView(map.get(position));
		 map.remove(position);
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		 View view = null;
	        // A view already held for this exact position is returned as is and is not added to
	        // the container a second time.
	        if (map.containsKey(position) && map.get(position) != null) {
	            view = map.get(position);
	        } else {
	            view = LayoutInflater.from(context).inflate(R.layout.item_main_viewpager, null);
	            ImageView iv_imageView = (ImageView) view.findViewById(R.id.iv_imageView);
	            ImageLoader.getInstance().displayImage(list.get(position%list.size()).getBannerIcon(), iv_imageView,  OptionsUtils.getOptions(R.drawable.icon_banner));
	            iv_imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						// Type 1 stores the parameter under KactivityId and opens
						// MNWebViewActivity on the bundled joinActivity page. Type 2 opens
						// WebViewActivity with the parameter as its URL. Type 3 stores it under
						// KpostId and opens the bundled postInfo page. Type 4 passes it as videoId
						// and type 5 as userId. Any other type does nothing.
						if (list.get(position%list.size()).getBannerType().equals("1")) {
							JsModelSaveValue.saveValue("KactivityId", list.get(position%list.size()).getBannerParam(), context);
							intent.setClass(context, MNWebViewActivity.class);
							intent.putExtra("title", "申请参加活动");
							intent.putExtra("url", "file:///android_asset/LequCircles/joinActivity.html");
							intent.putExtra("titleType", 1);
							context.startActivity(intent);
						}else if (list.get(position%list.size()).getBannerType().equals("2")) {
							intent.setClass(context, WebViewActivity.class);
							intent.putExtra("url", list.get(position%list.size()).getBannerParam());
							context.startActivity(intent);
						}else if (list.get(position%list.size()).getBannerType().equals("3")) {
							JsModelSaveValue.saveValue("KpostId", list.get(position%list.size()).getBannerParam(), context);
							intent.setClass(context, MNWebViewActivity.class);
							intent.putExtra("title", "帖子详情");
							intent.putExtra("url", "file:///android_asset/LequCircles/postInfo.html");
							intent.putExtra("titleType", 1);
							context.startActivity(intent);
						}else if (list.get(position%list.size()).getBannerType().equals("4")) {
							intent.setClass(context, VideoDetailActivity.class);
							intent.putExtra("videoId", list.get(position%list.size()).getBannerParam());
							context.startActivity(intent);
						}else if (list.get(position%list.size()).getBannerType().equals("5")) {
							intent.setClass(context, OtherBaseInfoActivity.class);
							intent.putExtra("userId", list.get(position%list.size()).getBannerParam());
							context.startActivity(intent);
						}
					}
				});
	            // Adding and recording happen only when the view is first created, which keeps the
	            // map and the container in step.
	            container.addView(view);
	            map.put(position, view);
	        }
	        return view;
	}
	/**
	 * POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all pages
	 * are destroyed and rebuilt from the current list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
