/*
 * Lets the user pick a city from the server's list and stores the choice. initData posts
 * GET_CITYLIST behind a progress dialog. The reply fills cityList and cityNames side by side, so a
 * tapped position picks the matching CityInfo. A pick saves {cityId, cityName} as JSON under
 * "cityInfo" through JsModelSaveValue. It then finishes with result code 5 and no intent data, so
 * callers read the saved value.
 */
package com.selvetor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.selvetor.R;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.CityInfo;
import com.selvetor.model.InitTitle;
import com.selvetor.utils.JsModelSaveValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** City list; a pick is saved as "cityInfo" {cityId, cityName} and returned with result code 5. */
public class ChooseCityActivtity extends BaseActivity {
	public static final int RESULT_CODE = 5;
	private List<CityInfo> cityList = new ArrayList<CityInfo>();
	private List<String> cityNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public ChooseCityActivtity() {
		super(R.layout.activity_choose_city);
	}

	@Override
	public void initView() {
		InitTitle initTitle = InitTitle.getInstance();
		initTitle.initTitle(this, "选择城市");
		initTitle.iv_leftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView_city = (ListView) findViewById(R.id.listView_city);
		// The adapter is backed by the cityNames list itself, so appending to that list and
		// calling notifyDataSetChanged shows the new rows.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityNames);
		listView_city.setAdapter(adapter);
		listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseCity(cityList.get(position));
			}
		});
	}

	@Override
	public void initData() {
		ApiNewPostService postService = new ApiNewPostService(new ApiNewPostService.OnCallBackForResponse() {

			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					JSONArray cities = jsonObj.getJSONArray("cityList");
					for (int i = 0; i < cities.length(); i++) {
						CityInfo info = new CityInfo();
						info.initData(cities.getJSONObject(i));
						cityList.add(info);
						cityNames.add(info.cityName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(int errCode) {

			}
		});
		postService.showDialog(this);
		postService.execute(new String[] { ServerApiConfig.GET_CITYLIST });
	}

	private void chooseCity(CityInfo info) {
		JSONObject cityObj = new JSONObject();
		try {
			cityObj.put("cityId", info.id);
			cityObj.put("cityName", info.cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsModelSaveValue.saveValue("cityInfo", cityObj.toString(), this);
		// Callers must test for resultCode 5 (RESULT_CODE); no Intent is attached.
		setResult(RESULT_CODE);
		finish();
	}
}
