/*
 * Searches videos by keyword and shows the results in a grid with pull-to-refresh and load-more
 * paging. Each search posts the page offset, page size and keyword, then either replaces the list
 * (first page) or appends to it (later pages). The adapter shares that list, so
 * notifyDataSetChanged picks up the changes. The `startIndex` and `canRefresh` fields carry paging
 * and gesture state between the button, the pull listener and the network callbacks.
 */
package com.selvetor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.adapter.VideoListAdapter;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.InitTitle;
import com.selvetor.model.VideoInfo;
import com.selvetor.widgets.pulltorefresh.pullableview.PullToRefreshLayout;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.netUtil.ApiNewPostService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private InitTitle initTitle;
    private EditText edit_search;
    private TextView tv_search;
    private GridView grid_searchVideo;
    private LinearLayout liner_noResource;

    private List<VideoInfo> videoInfosList;
    private VideoListAdapter adapter;

    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Holds the last submitted keyword. The edit box is cleared after each successful search, so
     * pull-to-refresh and load-more repeat this stored value.
     */
    private String keyWords = "";
    private int startIndex = 0;//页码，偏移量为startIndex*num
    private int num = 20;//默认显示20条数据
    /**
     * True when a pull gesture is pending, so the layout's finish call is needed. It is false for
     * a search started by the button.
     */
    private boolean canRefresh = false;

    public SearchVideoActivity() {
        super(R.layout.activity_search_video);
    }

    @Override
    public void initView() {
        initTitle();
        edit_search = (EditText)findViewById(R.id.edit_search);
        tv_search = (TextView)findViewById(R.id.tv_search);
        grid_searchVideo = (GridView)findViewById(R.id.gridview);
        liner_noResource = (LinearLayout)findViewById(R.id.liner_noResource);
        pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        tv_search.setOnClickListener(this);
        grid_searchVideo.setOnItemClickListener(this);
    }


    @Override
    public void initData() {
        // The same list instance is handed to the adapter and later cleared or appended in place;
        // replacing it would detach the adapter.
        videoInfosList = new ArrayList<>();
        adapter = new VideoListAdapter(this,videoInfosList);
        grid_searchVideo.setAdapter(adapter);

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling down restarts from the first page, whose results replace the list.
                startIndex = 0;
                canRefresh = true;
                searchVideo(keyWords);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more moves to the next page. onFail steps it back so a retry requests the
                // same page.
                startIndex++;
                canRefresh = true;
                searchVideo(keyWords);
            }
        });
    }

    public void initTitle() {
        initTitle = InitTitle.getInstance();
        initTitle.initTitle(this,"搜索");
        initTitle.iv_leftBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_leftBack:
                finish();
                break;
            case R.id.tv_search:
                // Reads the keyword into the field so later paging calls keep using it.
                keyWords = edit_search.getText().toString();
                if(TextUtils.isEmpty(keyWords)){
                    showToast("您还没输入关键字");
                }else{
                    // A button search always starts at page 0. canRefresh is false because no pull
                    // animation is waiting to be finished.
                    startIndex = 0;
                    canRefresh = false;
                    searchVideo(keyWords);
                }
                break;
        }
    }
    /**
     * 搜索视频
     */
    public void searchVideo(String keyWord){
        // Offset is page × size: page 2 with num 20 sends startIndex "40" and num "20". All values
        // go as strings.
        ApiNewPostService postService = new ApiNewPostService(new String[]{"startIndex", "num", "keyWord"}, new String[]{startIndex*num+"", num+"", keyWord}, new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                edit_search.setText("");//每次搜索完成将内容清除
                // Page 0 replaces the list; later pages append. Each finishes its own pull
                // animation only when a gesture started it.
                if(startIndex==0){
                    videoInfosList.clear();
                    if(canRefresh){
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }else {
                    //标记位为true,证明不是初次进入该界面，重置完成状态
                    if (canRefresh) {
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }
                // Set after any success, even for a button search.
                canRefresh = true;
                try {
                    // Each entry of "video" becomes a VideoInfo appended in response order, so
                    // grid positions match list indices.
                    JSONArray videoArr = jsonObj.getJSONArray("video");
                    for(int i =0;i<videoArr.length();i++){
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.initData(videoArr.getJSONObject(i));
                        videoInfosList.add(videoInfo);
                    }
                    adapter.notifyDataSetChanged();
                    // An empty list after the first page shows the no-result view and hides the
                    // grid container; otherwise the grid is shown.
                    if(videoInfosList.size()==0) {
                        liner_noResource.setVisibility(View.VISIBLE);
                        pullToRefreshLayout.setVisibility(View.GONE);
                    }else{
                        liner_noResource.setVisibility(View.GONE);
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard opened for the search box once results arrive.
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode) {
                // A failed first page ends the refresh with state 1. A failed later page undoes
                // the increment before ending load-more.
                if(startIndex==0){
                    pullToRefreshLayout.refreshFinish(1);
                }else {
                    startIndex--;
                    pullToRefreshLayout.loadmoreFinish(1);
                }
            }
        });
        postService.showDialog(this);
        postService.execute(new String[]{ServerApiConfig.SEARCH_VIDEO});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the list the adapter displays, so it picks the tapped video's id for
        // the detail screen.
        Intent intent = new Intent(this,VideoDetailActivity.class);
        intent.putExtra("videoId",videoInfosList.get(position).getVideoId());
        startActivity(intent);
    }
}
