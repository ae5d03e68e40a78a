/*
 * Loads interests from GET_INTEREST into a grid, lets the user toggle them and posts the chosen
 * ids to ADD_INTERESTS. The adapter owns the selection: addInterest takes a tapped position and
 * getChooseList returns the picked items. The done button submits. The back arrow, the right-hand
 * title text and the system back key all go straight to MainTableActivity without saving. Every
 * exit starts the main table and finishes this screen.
 */
package com.selvetor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.selvetor.R;
import com.selvetor.adapter.InterestGridViewAdapter;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.InitTitle;
import com.selvetor.model.InterestInfo;
import com.selvetor.model.MySelfInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lets a new user pick interests (client/interestOP), then goes on to the main table. */
public class ChooseInterestActivity extends BaseActivity implements View.OnClickListener {
	private InitTitle initTitle;
	private GridView gridView_interest;
	private InterestGridViewAdapter adapter;
	private List<InterestInfo> list = new ArrayList<InterestInfo>();

	public ChooseInterestActivity() {
		super(R.layout.activity_choose_interest);
	}

	@Override
	public void initView() {
		initTitle = InitTitle.getInstance();
		initTitle.initTitle(this, "选择兴趣");
		initTitle.tv_right.setText("跳过");
		initTitle.iv_leftBack.setOnClickListener(this);
		initTitle.tv_right.setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		gridView_interest = (GridView) findViewById(R.id.gridView_interest);
		adapter = new InterestGridViewAdapter(this, list);
		gridView_interest.setAdapter(adapter);
		gridView_interest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid is redrawn so the tapped cell reflects the adapter's updated selection.
				adapter.addInterest(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initData() {
		ApiNewPostService postService = new ApiNewPostService(new ApiNewPostService.OnCallBackForResponse() {

			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					JSONArray interests = jsonObj.getJSONArray("interestsObj");
					for (int i = 0; i < interests.length(); i++) {
						InterestInfo info = new InterestInfo();
						info.initData(interests.getJSONObject(i));
						list.add(info);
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
		postService.execute(new String[] { ServerApiConfig.GET_INTEREST });
	}

	@Override
	public void onClick(View v) {
		// Any other click, from the back arrow or the right-hand title text, skips to the main
		// table.
		if (v.getId() == R.id.btn_done) {
			addInterests();
		} else {
			enterMainActivity();
		}
	}

	/**
	 * Back opens the main table instead of returning to the previous screen.
	 */
	@Override
	public void onBackPressed() {
		enterMainActivity();
	}

	private void addInterests() {
		JSONArray ids = new JSONArray();
		for (InterestInfo info : adapter.getChooseList()) {
			ids.put(info.getId());
		}
		// With nothing chosen, a toast asks for a choice and nothing is sent.
		if (ids.length() == 0) {
			showToast("请选择兴趣");
			return;
		}
		// interestIds carries the ids as a JSON array string such as "[3,7]"; OPType is sent as
		// "1".
		ApiNewPostService postService = new ApiNewPostService(new String[] { "interestIds", "OPType" },
				new String[] { ids.toString(), "1" }, new ApiNewPostService.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							MySelfInfo.getInstance().interestsArr = jsonObj.getJSONArray("interests");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The main table opens even if the reply has no "interests" array. On
						// failure the screen stays open, so the user can try again or skip.
						enterMainActivity();
					}

					@Override
					public void onFail(int errCode) {

					}
				});
		postService.isShowToast();
		postService.showDialog(this);
		postService.execute(new String[] { ServerApiConfig.ADD_INTERESTS });
	}

	private void enterMainActivity() {
		startActivity(new Intent(this, MainTableActivity.class));
		finish();
	}
}
