/*
 * Shows the users of one category in a list. A hint text replaces the list when the category is
 * empty. The parent calls setType and setRoleName, which store their values in the arguments
 * bundle. initData reads them back, sets the hint and posts the type to the server. The success
 * callback refills infosList, picks the list or the hint, and sets a new adapter. Tapping a row
 * opens OtherBaseInfoActivity for that row's user.
 */
package com.selvetor.fragment.maintable;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.R;
import com.selvetor.activity.OtherBaseInfoActivity;
import com.selvetor.adapter.RedPeopleAdatper;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.RedPeopleInfo;
import com.garrivo.objectutils.baseUtils.BaseFragment;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.netUtil.ApiNewPostService.OnCallBackForResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 红人列表fragment
 */
public class RedPeopleListFragment extends BaseFragment {

	private RedPeopleAdatper adatper;
	private ListView list_redPeople;
	private String type;
	private List<RedPeopleInfo> infosList;
	private String roleName;
	private TextView tv_hintText;

	public RedPeopleListFragment() {
		super(R.layout.fragment_red_people);
		// Creates the bundle here so the setters can write into it right after construction.
		setArguments(new Bundle());
	}

	/**
	 * setType and setRoleName must be called before initData, which reads roleName and posts type.
	 * They keep both in the arguments, which a page made anew by the framework keeps.
	 */
	public void setType(String type) {
		getArguments().putString("type", type);
	}

	public void setRoleName(String role) {
		getArguments().putString("roleName", role);
	}

	@Override
	public void initView(View view) {
		list_redPeople = (ListView) view.findViewById(R.id.list_redPeople);
		tv_hintText = (TextView) view.findViewById(R.id.tv_hintText);
		list_redPeople
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								OtherBaseInfoActivity.class);
						// The position indexes infosList directly, because the adapter is built
						// over that same list.
						intent.putExtra("userId", infosList.get(position)
								.getUserId());
						startActivity(intent);
					}
				});
	}

	@Override
	public void initData(View view) {
		type = getArguments().getString("type");
		roleName = getArguments().getString("roleName");
		infosList = new ArrayList<RedPeopleInfo>();
		// If setRoleName was never called, Java string joining appends the literal text null.
		tv_hintText.setText("暂无" + roleName);
		initUserInfo();
	}

	// 获取用户信息
	public void initUserInfo() {
		ApiNewPostService postService = new ApiNewPostService(
				new String[] { "type" }, new String[] { type },
				new OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							JSONArray userArr = jsonObj
									.getJSONArray("redUserList");
							// Clearing first makes a repeated response replace the rows instead of
							// adding to them.
							infosList.clear();
							for (int i = 0; i < userArr.length(); i++) {
								RedPeopleInfo info = new RedPeopleInfo();
								info.initData(userArr.getJSONObject(i));
								infosList.add(info);
							}
							// An empty array shows the hint and hides the list. Any other size
							// does the opposite.
							if (infosList.size() == 0) {
								tv_hintText.setVisibility(View.VISIBLE);
								list_redPeople.setVisibility(View.GONE);
							} else {
								tv_hintText.setVisibility(View.GONE);
								list_redPeople.setVisibility(View.VISIBLE);
							}
							adatper = new RedPeopleAdatper(getActivity(),
									infosList);
							list_redPeople.setAdapter(adatper);
							Log.i("--DDDD->>>", infosList.size() + "    infosList");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode) {

					}
				});
		postService.execute(new String[] { ServerApiConfig.GET_REDPEOPLE_INFO });
	}

	@Override
	public void onResume() {
		super.onResume();
		// adatper stays null until the first successful response, so there is nothing to refresh
		// before that.
		if (adatper != null) {
			adatper.notifyDataSetChanged();
			Log.i("--DDD->", "2222222");

		}
	};

}
