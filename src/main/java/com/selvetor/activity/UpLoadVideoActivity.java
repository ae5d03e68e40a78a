/*
 * Collects a title, description and category for an already-uploaded video and posts them with its
 * URLs and location. The video and cover URLs arrive as intent extras, and the cover is shown with
 * ImageLoader. Categories come from the static VideoFragment.videoTypeList, shown in a grid whose
 * tap records the chosen id and highlights it. Location is captured once when data loads, from
 * MyMapManager, and sent as a JSON string when "complete" is tapped.
 */
package com.selvetor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.adapter.ChooseVideoTypeAdatper;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.fragment.maintable.VideoFragment;
import com.selvetor.map.MyMapManager;
import com.selvetor.utils.ResetListViewCount;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadVideoActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_videoIcon;
    private EditText edit_videoName,edit_videoContent;
    private GridView grid_chooseVideoType;
    private TextView tv_complete;
    private ImageView iv_leftBack;

    private String videoIconUrl;//视频封面地址
    private String videoUrl;//视频地址
    /**
     * An empty string means no category chosen yet; onClick blocks submission until a grid tap
     * sets it.
     */
    private String videoType = "";//视频类型
    private ChooseVideoTypeAdatper adatper;
    /**
     * Holds longitude and latitude as strings, serialized later as the "videoCoordinates"
     * parameter.
     */
    private JSONObject locationObj;

    public UpLoadVideoActivity(){
        super(R.layout.activity_uploadvideo);
    }
    @Override
    public void initView() {
        iv_videoIcon = (ImageView)findViewById(R.id.iv_videoIcon);
        iv_leftBack = (ImageView)findViewById(R.id.iv_leftBack);
        tv_complete = (TextView)findViewById(R.id.tv_complete);
        edit_videoName = (EditText)findViewById(R.id.edit_videoName);
        edit_videoContent = (EditText)findViewById(R.id.edit_videoContent);
        grid_chooseVideoType = (GridView)findViewById(R.id.grid_chooseVideoType);
        tv_complete.setOnClickListener(this);
        iv_leftBack.setOnClickListener(this);

    }

    @Override
    public void initData() {
        //获取视频链接与视频封面链接
        videoIconUrl = getIntent().getStringExtra("videoIconUrl");
        // getStringExtra returns null when an extra is absent, and these values are passed on
        // unchanged.
        videoUrl = getIntent().getStringExtra("videoUrl");
        ImageLoader.getInstance().displayImage(videoIconUrl,iv_videoIcon);
        // The adapter and the click handler both index VideoFragment.videoTypeList, so a tapped
        // position maps straight to its entry.
        adatper = new ChooseVideoTypeAdatper(this, VideoFragment.videoTypeList);
        grid_chooseVideoType.setAdapter(adatper);
        // Sizes the grid to fit all its children right after the adapter is set.
        ResetListViewCount.setGridViewHeightBasedOnChildren(grid_chooseVideoType);
        // Coordinates are read once here, so the upload carries the position from when the screen
        // opened.
        locationObj = new JSONObject();
        try {
            locationObj.put("longitude", MyMapManager.getInstance().longitude+"");
            locationObj.put("latitude",MyMapManager.getInstance().latitude+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        grid_chooseVideoType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the category id, then tells the adapter which position to highlight and
                // redraws.
                videoType = VideoFragment.videoTypeList.get(position).id;
                adatper.setPosition(position);
                adatper.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_complete:
                String videoName = edit_videoName.getText().toString();
                String videoContent = edit_videoContent.getText().toString();
                // Name and category are required, checked in that order. The description may be
                // empty.
                if(videoName.equals("")){
                    showToast("您还没输入视频名字");
                }else if(videoType.equals("")){
                    showToast("您还没选择视频类型");
                }else {
                    // Sends the location JSON as text and a fixed "1" for isSelect.
                    upLoadVideo(videoUrl,videoName,videoIconUrl,videoContent,videoType,locationObj.toString(),"1");
                }
                break;
            case R.id.iv_leftBack:
                finish();
                break;
        }
    }
    /**
     * Posts seven parallel key/value pairs whose order must match.
     */
    public void upLoadVideo(String videoUrl,String videoTitle,String videoPhoto,String videoInfo,String videoType,String videoCoordinates,String isSelect){
        ApiNewPostService postService = new ApiNewPostService(new String[]{"videoUrl", "videoTitle", "videoPhoto", "videoInfo", "videoType", "videoCoordinates", "isSelect"}, new String[]{videoUrl, videoTitle, videoPhoto, videoInfo, videoType, videoCoordinates, isSelect}, new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                // Only a successful post closes the screen.
                showToast("上传成功");
                finish();
            }

            @Override
            public void onFail(int errCode) {

            }
        });
        postService.isShowToast();
        postService.showDialog(this);
        postService.execute(new String[]{ServerApiConfig.UPLOADVIDEO});
    }
}
