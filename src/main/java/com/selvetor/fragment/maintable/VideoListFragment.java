/*
 * Shows a grid of videos fetched page by page from the video-list endpoint, filtered by a sort and
 * a type taken from the fragment arguments. initView binds the views, and initData builds the list
 * and adapter, sends the first request and then installs the pull handlers: a pull-down reloads
 * page 0 and a pull-up asks for the next page. getVideoList sends an item offset and a count; on
 * success it replaces the list (page 0) or appends to it, shows the empty view when nothing is
 * loaded, and redraws the grid. Tapping a cell opens the detail screen with that video's id.
 */
package com.selvetor.fragment.maintable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.activity.VideoDetailActivity;
import com.selvetor.adapter.VideoListAdapter;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.VideoInfo;
import com.selvetor.widgets.pulltorefresh.pullableview.PullToRefreshLayout;
import com.garrivo.objectutils.baseUtils.BaseFragment;
import com.garrivo.objectutils.netUtil.ApiNewPostService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private GridView gridview;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Page number, not an item offset: the request sends startIndex*num, so page 2 with num 20
	 * asks for items from 40 on.
	 */
	private int startIndex = 0;
	private int num = 20;
	private VideoListAdapter adapter;
	/**
	 * The adapter holds this same list, so it is changed in place and the grid is redrawn with
	 * notifyDataSetChanged instead of being given a new list.
	 */
	private List<VideoInfo> videoInfosList;
	private String videoType;
	private String sortType;
	private TextView tv_introVideo;
	private LinearLayout liner_hasNodata;
	public VideoListFragment() {
		super(R.layout.fragment_videolist);
	}

	/** The sort and type go in the arguments, which a page made anew by the framework keeps. */
	public VideoListFragment(String sortType,String videoType) {
		// Chaining to the no-argument constructor passes the layout to the base class.
		this();
		Bundle args=new Bundle();
		args.putString("sortType", sortType);
		args.putString("videoType", videoType);
		setArguments(args);
	}

	/**
	 * Stays false until the first request ends, because the first load is started from
	 * initData rather than by a pull, so there is no gesture to finish.
	 */
	public boolean canRefresh = false;
	@Override
	public void initView(View view) {
		gridview = (GridView) view.findViewById(R.id.gridview);
		pullToRefreshLayout=(PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		tv_introVideo=(TextView) view.findViewById(R.id.tv_introVideo);
		liner_hasNodata=(LinearLayout) view.findViewById(R.id.liner_hasNodata);
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void initData(View view) {
		sortType=getArguments().getString("sortType");
		videoType=getArguments().getString("videoType");
		// Must exist before the adapter is built, since the adapter keeps this reference.
		videoInfosList=new ArrayList<VideoInfo>();
		adapter=new VideoListAdapter(getActivity(),videoInfosList);
		gridview.setAdapter(adapter);
		getVideoList();
		
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Page 0 makes onSuccess clear the list instead of appending.
				startIndex = 0;
				getVideoList();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page is advanced before the request; onFail moves it back if the request
				// fails.
				startIndex = startIndex + 1;
				getVideoList();
			}
		});
	}

	/**
	 * 获取视频列表
	 */
	public void getVideoList(){
		ApiNewPostService apiNewPostService=new ApiNewPostService(new String[]{"startIndex","num","sortType","videoType"}
		,new String[]{startIndex*num+"",num+"",sortType,videoType},new ApiNewPostService.OnCallBackForResponse() {

			@Override
			public void onSuccess(JSONObject jsonObj) {
				// Page 0 replaces the list; any other page appends to it.
				if(startIndex==0){
					videoInfosList.clear();
					// The gesture is finished with 0 here and with 1 in onFail.
					if(canRefresh)
						pullToRefreshLayout.refreshFinish(0);	
				}
				else{
					if(canRefresh)
					pullToRefreshLayout.loadmoreFinish(0);
				}
				canRefresh = true;
				try {
					JSONArray videoArr=jsonObj.getJSONArray("video");
					for (int i = 0; i < videoArr.length(); i++) {
						VideoInfo videoInfo = new VideoInfo();
						videoInfo.initData(videoArr.getJSONObject(i));
						videoInfosList.add(videoInfo);
					}
					
					// Checks the whole list, so an empty later page keeps the rows already shown
					// and does not show the empty view.
					if(videoInfosList.size()==0){
						liner_hasNodata.setVisibility(View.VISIBLE);
					}
					else{
						liner_hasNodata.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errCode) {
				if(canRefresh){
					// Both finishers are called because the callback does not know whether a
					// refresh or a load-more started the request.
					pullToRefreshLayout.refreshFinish(1);
					pullToRefreshLayout.loadmoreFinish(1);
				}
				// With 45 items and num 20 the rollback below gives (45-1)/20 = 2; with no items,
				// -1/20 truncates to 0.
				canRefresh = true;
				// A failed page leaves the index on the last page shown (0 for an empty list).
				startIndex = (videoInfosList.size() - 1) / num;
			}});
		apiNewPostService.execute(new String[]{ServerApiConfig.GET_VIDEOLIST});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(),VideoDetailActivity.class);
		// The position indexes the adapter's backing list directly.
		intent.putExtra("videoId", videoInfosList.get(position).getVideoId());
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// adapter is null until initData has run, so a resume before that skips the redraw.
		if(adapter!=null)
		adapter.notifyDataSetChanged();
	}
}
