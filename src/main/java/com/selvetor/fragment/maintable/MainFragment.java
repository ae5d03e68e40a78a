/*
 * Runs the home tab: a header with a banner pager that auto-advances on a timer, a row or grid of
 * interests, a pull-to-refresh list of recommended activities, a city label and a QR-scan entry.
 * Each server request goes through ApiNewPostService, and its success callback fills one of the
 * lists shared with an adapter (banners, interests, activities, cities) before the view is
 * refreshed. initData needs the views found in initView, and it creates the timer before
 * getHeardView schedules on it. Interests are re-fetched on every resume, activities are paged
 * through startIndex and num, and the city choice is kept under the "cityInfo" saved value.
 */
package com.selvetor.fragment.maintable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.selvetor.R;
import com.selvetor.activity.ChooseCityActivtity;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.MipcaActivityCapture;
import com.selvetor.adapter.ActivitiesAdapter;
import com.selvetor.adapter.MainGridViewAdapter;
import com.selvetor.adapter.MainViewPagerAdapter;
import com.selvetor.constance.Constant;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.map.MyMapManager;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.model.ActivitiesInfo;
import com.selvetor.model.BannerInfo;
import com.selvetor.model.CityInfo;
import com.selvetor.model.InterestInfo;
import com.selvetor.model.MySelfInfo;
import com.selvetor.myinterface.GetLocationCityNameListener;
import com.selvetor.utils.JsModelSaveValue;
import com.selvetor.utils.OptionsUtils;
import com.selvetor.utils.ScreenUtils;
import com.selvetor.utils.VersionUpdateUntil;
import com.selvetor.widgets.refreshlistview.PullToRefreshBase;
import com.selvetor.widgets.refreshlistview.PullToRefreshListView;
import com.garrivo.objectutils.baseUtils.BaseFragment;
import com.garrivo.objectutils.custonView.ImageCountView;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页
 */
public class MainFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Reports pulls through onRefresh, which resets or advances the activity page and re-requests
     * it.
     */
    private PullToRefreshListView refreshListView;
    /**
     * Current banner page, shared by onPageSelected and the timer task, so auto-scroll carries on
     * from wherever the user last swiped.
     */
    private int position = 0;
    /**
     * Backing lists handed to the three adapters in initData; they are filled in place so each
     * adapter sees new items without being rebuilt.
     */
    private List<BannerInfo> bannerInfosList;
    private List<InterestInfo> interestInfosList;
    private List<ActivitiesInfo> activitiesInfosList;

    private ActivitiesAdapter adapter;
    private MainViewPagerAdapter viewPagerAdapter;
    private MainGridViewAdapter gridViewAdapter;
    
    /**
     * Request codes told apart in onActivityResult: one for the city chooser, one for the scanner.
     */
    private final int CHOOSE_CITY_CODE =1;
    public final int SCAN_CODE = 2;

    private ListView listView;
    private TextView tv_cityName;
    private MapView mapView;
    private MainTableActivity mainActivity;
    private Timer timer;


    private ImageView iv_addinterest,iv_all,iv_scan;
    private LinearLayout linear_showinterest, linear_show_all_interest,linear_scroll_one;
    private GridView grid_showAllInterest;
    /**
     * Page size for activity requests; the offset sent is startIndex * num, so page 2 starts at
     * 40.
     */
    private int num = 20;
    /**
     * Zero-based activity page: reset by a top refresh, raised by load-more, and rewound when a
     * request fails.
     */
    private int startIndex = 0;
    private int allInterestNum = 50;
    private String cityInfo;
    /**
     * Filled by getCityList and searched by both city-matching loops for the located city name.
     */
    private List<CityInfo> cityInfosList;
    /**
     * Located city name with "市" removed; it stays empty until the location callback runs, and
     * getCityList matches only once it is set.
     */
    private String loaclCityName = "";
    /**
     * Lets only the first getInterests call show a progress dialog, so later resumes reload
     * without one.
     */
    private boolean isShow = true;


    public MainFragment() {
        super(R.layout.fragment_main);
    }

    @Override
    public void initView(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        tv_cityName = (TextView) view.findViewById(R.id.tv_cityName);
        iv_addinterest = (ImageView) view.findViewById(R.id.iv_addinterest);
        linear_showinterest = (LinearLayout) view.findViewById(R.id.linear_showinterest);
        linear_show_all_interest = (LinearLayout) view.findViewById(R.id.linear_show_all_interest);
        linear_scroll_one = (LinearLayout) view.findViewById(R.id.linear_scroll_one);
        grid_showAllInterest = (GridView) view.findViewById(R.id.grid_showAllInterest);
        iv_all = (ImageView) view.findViewById(R.id.iv_all);
        iv_scan= (ImageView) view.findViewById(R.id.iv_scan);
        // Sizes the interest strip from screen width with integer division: at 1080 px wide,
        // 1080/5*2 = 432 wide and 422 high.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getWidth(getActivity())/5*2, ScreenUtils.getWidth(getActivity())/5*2-10);
        linear_scroll_one.setLayoutParams(params);
        refreshListView.setOnRefreshListener(this);
        iv_addinterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the add-interest page needs a logged-in user; otherwise the login screen
                // opens instead.
                if(!MySelfInfo.getInstance().isbHasData()){
                    LoginActivity.jumpLoginActivity(getActivity());
                }else{
                    Intent intent = new Intent(getActivity(),MNWebViewActivity.class);
                    intent.putExtra("title", "发现新兴趣");
                    intent.putExtra("url", "file:///android_asset/LequCircles/addinterest.html");
                    intent.putExtra("titleType", 1);
                    startActivity(intent);
                }


            }
        });
        iv_scan.setOnClickListener(this);

    }

    @Override
    public void initData(View view) {
        timer = new Timer();
        mainActivity = (MainTableActivity) getActivity();
        cityInfosList = new ArrayList<CityInfo>();
        activitiesInfosList = new ArrayList<ActivitiesInfo>();
        bannerInfosList = new ArrayList<BannerInfo>();
        interestInfosList = new ArrayList<InterestInfo>();

        adapter = new ActivitiesAdapter(getActivity(), activitiesInfosList);
        viewPagerAdapter = new MainViewPagerAdapter(getActivity(), bannerInfosList);
        gridViewAdapter = new MainGridViewAdapter(getActivity(), interestInfosList);

        // Item clicks come from the inner ListView, whose positions include the header added
        // below.
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        tv_cityName.setOnClickListener(this);



        // Created in code and used only as the argument to MyMapManager.initMap, which starts
        // location.
        mapView =  new MapView(getActivity());
        /**
         * 第一次进入应用获取城市列表和定位
         */
        cityInfo = JsModelSaveValue.getValue("cityInfo", getActivity());
        // No saved city means first launch: the city list is fetched and location starts with a
        // callback that names the city. Both are asynchronous, so each side tries the match and
        // only the one that finishes last finds both values.
        if ("".equals(cityInfo)) {
            getCityList();

            MyMapManager.getInstance().initMap(mapView);
            MyMapManager.getInstance().locationPosition(new GetLocationCityNameListener() {
                @Override
                public void getCityName(String cityName) {
                    // Strips every "市" from the located name so it can equal cityName entries from
                    // the server list.
                    if (cityName.contains("市")) {
                        tv_cityName.setText(cityName.replaceAll("市", ""));
                        loaclCityName = cityName.replaceAll("市", "");
                    } else {
                        tv_cityName.setText(cityName);
                        loaclCityName = cityName;
                    }
                    // On the first matching entry, its id and name are saved and the callback
                    // returns.
                    if (cityInfosList.size() != 0 ) {
                        for (int i = 0; i < cityInfosList.size(); i++) {
                            if (cityInfosList.get(i).cityName.equals(loaclCityName)) {
                                JSONObject cityObj = new JSONObject();
                                try {
                                    cityObj.put("cityId", cityInfosList.get(i).id);
                                    cityObj.put("cityName", cityInfosList.get(i).cityName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JsModelSaveValue.saveValue("cityInfo", cityObj.toString(), getActivity());
                                return;
                            } else {
                                // Each non-matching entry before a match saves an empty cityId
                                // with the local name; a later match overwrites it, and if none
                                // matches that placeholder stays saved.
                                try {
                                    JSONObject cityObj = new JSONObject();
                                    cityObj.put("cityId", "");
                                    cityObj.put("cityName", loaclCityName);
                                    JsModelSaveValue.saveValue("cityInfo", cityObj.toString(), getActivity());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }



                            }

                        }

                    }
                }
            });
        } else {
            // A city is already saved: location is still started, but with no listener, and the
            // label comes from the saved JSON.
            MyMapManager.getInstance().initMap(mapView);
            MyMapManager.getInstance().locationPosition(null);
            try {
                String cityName = new JSONObject(cityInfo).getString("cityName");
                tv_cityName.setText(cityName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The header goes in before setAdapter, which ListView requires on older platform
        // versions; it takes list position 0.
        listView.addHeaderView(getHeardView());
        listView.setAdapter(adapter);
        getRecommendActivity();
        VersionUpdateUntil.checkNeedUpDate(getActivity(),R.id.main_framelayout,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so interests changed in another screen show up when the user
        // returns.
        getInterests();
    }

    /**
     * 初始化动态生成兴趣图标控件
     */
    public void initInterest() {

        // Runs after each interest fetch, so listeners are re-set and the strip is rebuilt from
        // scratch each time.
        grid_showAllInterest.setAdapter(gridViewAdapter);
        grid_showAllInterest.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid tap saves the interest id as "postTypeId" and switches the host activity
                // to tab 1, fragment 1.
                JsModelSaveValue.saveValue("postTypeId", interestInfosList.get(position).getId(), getActivity());
                mainActivity.setTabSellection(1);
                mainActivity.setChoiceFragment(1);

            }
        });

        iv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the compact strip and the full grid, swapping the arrow icon to
                // match.
                if (linear_showinterest.getVisibility() == View.VISIBLE) {
                    linear_showinterest.setVisibility(View.GONE);
                    linear_show_all_interest.setVisibility(View.VISIBLE);
                    iv_all.setImageResource(R.drawable.icon_up);
                } else {
                    linear_showinterest.setVisibility(View.VISIBLE);
                    linear_show_all_interest.setVisibility(View.GONE);
                    iv_all.setImageResource(R.drawable.icon_more);
                }
            }
        });
        // A fresh two-row layout is inflated per call and swapped in after removeAllViews, so
        // repeated resumes don't stack copies.
        View interestView = LayoutInflater.from(getActivity()).inflate(R.layout.item_liner_interest, null);
        LinearLayout liner_interest_one =(LinearLayout)interestView.findViewById(R.id.liner_interest_one);
        LinearLayout liner_interest_two =(LinearLayout)interestView.findViewById(R.id.liner_interest_two);
        linear_scroll_one.removeAllViews();
        // Up to 10 interests fit in one row; beyond that, even indices go to row one and odd ones
        // to row two, so 13 interests split 7 and 6.
        if (interestInfosList.size() <=10) {
            for (int i = 0; i < interestInfosList.size(); i++) {
                liner_interest_one.addView(getInterestView(i,interestInfosList));
            }
        } else {
           List<InterestInfo> infosListOne = new ArrayList<InterestInfo>();
           List<InterestInfo> infosListTwo = new ArrayList<InterestInfo>();
            for (int i = 0; i < interestInfosList.size(); i++) {
                if(i%2==0){
                    infosListOne.add(interestInfosList.get(i));
                }else {
                    infosListTwo.add(interestInfosList.get(i));
                }
            }
            for (int i = 0; i < infosListOne.size(); i++) {
                liner_interest_one.addView(getInterestView(i,infosListOne));
            }
            for (int i = 0; i < infosListTwo.size(); i++) {
                liner_interest_two.addView(getInterestView(i,infosListTwo));
            }
        }
        linear_scroll_one.addView(interestView);


    }


    /**
     * 获取头部VIEW
     *
     * @return
     */
    public View getHeardView() {
        // Builds the banner header: wires the page indicator, starts auto-scroll and requests
        // banner data. The pager gets its adapter only when that data arrives.
        View heardView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_heard, null);
        final ViewPager main_viewpager = (ViewPager) heardView.findViewById(R.id.main_viewpager);
        final ImageCountView imageCountView_pager = (ImageCountView) heardView.findViewById(R.id.imageCountView_pager);
        imageCountView_pager.setImageResourse(R.drawable.round_select, R.drawable.round_unselect);

        main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                position = page;
                // Maps the pager page onto an indicator dot by modulo: page 7 with 3 banners
                // selects dot 1.
                imageCountView_pager.setSelectOrder(page % bannerInfosList.size());
            }

            @Override
            public void onPageScrolled(int page, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }
        });


        // After 5 s, and every 5 s after that, moves the pager one page on; the change is posted
        // to the UI thread because TimerTask runs on the timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        main_viewpager.setCurrentItem(++position);
                    }
                });
            }
        }, 5000, 5000);

        getBanners(main_viewpager, imageCountView_pager);
        return heardView;
    }


    /**
     * 返回兴趣图标view
     *
     * @return
     */
    public View getInterestView(final int i,final List<InterestInfo> list) {
        // Builds one interest cell, square at a fifth of the screen width (216 px at 1080). i
        // indexes the list passed in, which may be one of the split row lists.
        View interestView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_interest, null);
        LinearLayout linear_interest = (LinearLayout) interestView.findViewById(R.id.linear_interest);
        ImageView iv_icon = (ImageView) interestView.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) interestView.findViewById(R.id.tv_name);
        // Loads the icon asynchronously, with icon_user_icon set in the display options.
        ImageLoader.getInstance().displayImage(list.get(i).getInterestIcon(), iv_icon, OptionsUtils.getOptions(R.drawable.icon_user_icon));
        tv_name.setText(list.get(i).getInterestName());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getWidth(getActivity())/5, ScreenUtils.getWidth(getActivity())/5);
        linear_interest.setLayoutParams(params);
        linear_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A cell tap saves the interest id as "KactId" and switches the host activity
                    // to tab 1, fragment 0, unlike the grid tap.
                    JsModelSaveValue.saveValue("KactId", list.get(i).getId(), getActivity());
                    mainActivity.setTabSellection(1);
                    mainActivity.setChoiceFragment(0);
            }
        });
        return interestView;
    }

    /**
     * 获取所有兴趣图标数据
     */
    public void getInterests() {
        // Replaces the interest list on success: it is cleared, then refilled in server order.
        ApiNewPostService apiNewPostService = new ApiNewPostService(new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    JSONArray interestsArr = jsonObj.getJSONArray("interestsObj");
                    interestInfosList.clear();
                    for (int i = 0; i < interestsArr.length(); i++) {
                        InterestInfo interestInfo = new InterestInfo();
                        interestInfo.initData(interestsArr.getJSONObject(i));
                        interestInfosList.add(interestInfo);
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
                // Sits outside the try, so the strip is rebuilt even when parsing stops early,
                // using whatever was added before the error.
                initInterest();

            }

            @Override
            public void onFail(int errCode) {
            }
        });
        if(isShow){
            apiNewPostService.showDialog(getActivity());
            isShow = false;
        }
        apiNewPostService.execute(ServerApiConfig.GET_INTEREST);
    }


    /**
     * 获取首页幻灯片数据
     *
     * @param main_viewpager
     * @param imageCountView_pager
     */
    public void getBanners(final ViewPager main_viewpager, final ImageCountView imageCountView_pager) {
        ApiNewPostService apiNewPostService = new ApiNewPostService(new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    // Appends to the banner list without clearing it; this request is made once
                    // per header, from getHeardView.
                    JSONArray bannersArr = jsonObj.getJSONArray("banners");
                    for (int i = 0; i < bannersArr.length(); i++) {
                        BannerInfo bannerInfo = new BannerInfo();
                        bannerInfo.initData(bannersArr.getJSONObject(i));
                        bannerInfosList.add(bannerInfo);
                    }
                    // The adapter is attached only after data arrives, then the pager and
                    // indicator reset to the first banner.
                    main_viewpager.setAdapter(viewPagerAdapter);
                    main_viewpager.setCurrentItem(0);
                    imageCountView_pager.setCountNum(bannerInfosList.size());
                    imageCountView_pager.setSelectOrder(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode) {
            }
        });
        apiNewPostService.showDialog(getActivity());
        apiNewPostService.isShowToast();
        apiNewPostService.execute(ServerApiConfig.GET_BANNERS);
    }


    /**
     * 获取推荐活动
     */
    public void getRecommendActivity() {
        ApiNewPostService apiNewPostService = new ApiNewPostService(
                new String[]{"startIndex", "num", "sortType", "isRecommend", "activitySearchIdString", "x1", "x2", "y1", "y2"},
                new String[]{startIndex * num + "", num + "", "", "1", "", "", "", "", ""}, new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                // Stops the pull spinner before parsing, so it ends even if the JSON is malformed.
                refreshListView.onRefreshComplete();
                // Page 0 replaces the list; any later page appends to it.
                if (startIndex == 0) {
                    activitiesInfosList.clear();
                }

                try {
                    JSONArray activitiesArr = jsonObj.getJSONArray("activities");
                    for (int i = 0; i < activitiesArr.length(); i++) {
                        ActivitiesInfo activitiesInfo = new ActivitiesInfo();
                        activitiesInfo.initData(activitiesArr.getJSONObject(i));
                        activitiesInfosList.add(activitiesInfo);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode) {
                // With 45 items loaded and load-more having raised startIndex to 3, a failure sets
                // it to (45-1)/20 = 2.
                refreshListView.onRefreshComplete();
                // A failed page leaves the index on the last page shown (0 for an empty list).
                startIndex = (activitiesInfosList.size() - 1) / num;
            }
        });
        apiNewPostService.isShowToast();
        apiNewPostService.execute(ServerApiConfig.GET_ACTIVITIES);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one because the banner header occupies ListView position 0. The activity id is
        // saved as "KactivityId" for the web page to read.
        JsModelSaveValue.saveValue("KactivityId", activitiesInfosList.get(position -1).getActivityId(), getActivity());
        Intent intent = new Intent(getActivity(), MNWebViewActivity.class);
        intent.putExtra("title", "申请参加活动");
        intent.putExtra("url", "file:///android_asset/LequCircles/joinActivity.html");
        intent.putExtra("titleType", 1);
        startActivity(intent);

    }

    @Override
    public void onRefresh(int pullDirection) {
        // Direction 1 reloads from page 0; direction 2 asks for the next page; any other value is
        // ignored.
        switch (pullDirection) {
            case 1:
                startIndex = 0;
                getRecommendActivity();
                break;
            case 2:
                startIndex++;
                getRecommendActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner auto-scroll task and clears the shared MySelfInfo instance when the
        // fragment is destroyed.
        timer.cancel();
        MySelfInfo.setInstance(null);
    }

    /**
     * 获取所有城市
     */
    public void getCityList() {
        // Appends server cities, then matches them against the located name. This side finds a
        // match only if location has already answered.
        ApiNewPostService apiNewPostService = new ApiNewPostService(new ApiNewPostService.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    JSONArray cityArr = jsonObj.getJSONArray("cityList");
                    for (int i = 0; i < cityArr.length(); i++) {
                        CityInfo cityInfo = new CityInfo();
                        cityInfo.initData(cityArr.getJSONObject(i));
                        cityInfosList.add(cityInfo);
                    }
                    // Same rule as the location callback: the first match saves its id and
                    // returns, and non-matching entries save an empty id with the local name.
                    if (cityInfosList.size() != 0 && (!loaclCityName.equals(""))) {
                        for (int i = 0; i < cityInfosList.size(); i++) {
                            if (cityInfosList.get(i).cityName.equals(loaclCityName)) {
                                JSONObject cityObj = new JSONObject();
                                try {
                                    cityObj.put("cityId", cityInfosList.get(i).id);
                                    cityObj.put("cityName", cityInfosList.get(i).cityName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JsModelSaveValue.saveValue("cityInfo", cityObj.toString(), getActivity());
                                return;
                            }else {
                                JSONObject cityObj = new JSONObject();
                                    cityObj.put("cityId", "");
                                    cityObj.put("cityName", loaclCityName);
                                    JsModelSaveValue.saveValue("cityInfo", cityObj.toString(), getActivity());



                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode) {

            }

        });
        apiNewPostService.execute(ServerApiConfig.GET_CITYLIST);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the city label and the scan icon, and it picks the target by view id.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_cityName:
                intent.setClass(getActivity(), ChooseCityActivtity.class);
                startActivityForResult(intent, CHOOSE_CITY_CODE);
                break;
            case R.id.iv_scan:
                // Scanning needs a logged-in user; the scanner starts for a result with
                // FLAG_ACTIVITY_CLEAR_TOP.
                if(MySelfInfo.getInstance().isbHasData()){
                    intent.setClass(getActivity(), MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCAN_CODE);
                }else{
                    LoginActivity.jumpLoginActivity(getActivity());
                }


                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan returns a "result" string that must be JSON with an activityId; malformed text
        // shows a toast.
        if(requestCode==SCAN_CODE){
            if (data != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                try {
                    JSONObject obj = new JSONObject(result);
                    final String activityId = obj.getString("activityId");
                    Log.i("---DDD-->",activityId +"--"+activityId);
                    // Signs in only the current user to the scanned activity.
                    activitySign(activityId, MySelfInfo.getInstance().getUserId());
                } catch (JSONException e) {
                    showToast("未识别");
                    e.printStackTrace();
                }
            }
            return;
        }else if (requestCode == CHOOSE_CITY_CODE && resultCode == ChooseCityActivtity.RESULT_CODE) {
            cityInfo = JsModelSaveValue.getValue("cityInfo", getActivity());
            try {
                JSONObject cityObj = new JSONObject(cityInfo);
                String cityName = cityObj.getString("cityName");
                tv_cityName.setText(cityName);

                // Marks another screen for refresh by setting the shared flag, saving
                // "KcurrentType" as "4" and merging the new cityId into "KsearchParams". The merge
                // sets sortType "9" and blanks the x1..y2 fields.
                Constant.isRefresh = true;
                JsModelSaveValue.saveValue("KcurrentType", "4", getActivity());
                String localData = JsModelSaveValue.getValue("KsearchParams", getActivity());
                JSONObject jsonObject = new JSONObject(localData);
                // If "KsearchParams" is not valid JSON, the catch below skips the save, but the
                // label has already changed.
                jsonObject.put("cityId", cityObj.getString("cityId"));
                jsonObject.put("sortType", "9");
                jsonObject.put("x1","");
                jsonObject.put("x2","");
                jsonObject.put("y1","");
                jsonObject.put("y2","");
                JsModelSaveValue.saveValue("KsearchParams", jsonObject.toString(), getActivity());
                Log.i("-localData->", localData);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    public void activitySign(final String activityId, String userIds) {
        // Wraps the single user id in a JSON array, so "u1" is sent as ["u1"] under userIds.
        JSONArray userIdArr = new JSONArray();

        userIdArr.put(userIds);
        ApiNewPostService postService = new ApiNewPostService(new String[]{"activityId", "userIds"},
                new String[]{activityId, userIdArr.toString()}, new ApiNewPostService.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                // After a successful sign-in, opens the same join page as a list tap, with the id
                // saved as "KactivityId" first.
                showToast("签到成功");
                JsModelSaveValue.saveValue("KactivityId", activityId, getActivity());
                Intent intent = new Intent(getActivity(), MNWebViewActivity.class);
                intent.putExtra("title", "申请参加活动");
                intent.putExtra("url", "file:///android_asset/LequCircles/joinActivity.html");
                intent.putExtra("titleType", 1);
                startActivity(intent);

            }

            @Override
            public void onFail(int errCode) {

            }

        });
        postService.execute(ServerApiConfig.ACTIVITY_SIGN);

    }

}
