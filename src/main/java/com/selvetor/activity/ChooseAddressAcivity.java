/*
 * Address picker. The list shows the located address, when one is known, followed by places from a
 * keyword search. A tap returns the chosen place to the caller with result code 1. showItems
 * rebuilds poiItems and the adapter's strings together, so list positions index poiItems directly.
 * A new search replaces the found places but keeps the located address at the top.
 */
package com.selvetor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.selvetor.R;
import com.selvetor.map.MyMapManager;
import com.selvetor.model.InitTitle;
import com.selvetor.myinterface.SearchAddressResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the located address or a searched place; returns result code 1 with
 * extras address, latitude and longitude.
 */
public class ChooseAddressAcivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText edit_search;
	private ListView listView;
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	private ArrayAdapter<String> adapter;

	public ChooseAddressAcivity() {
		super(R.layout.activity_choose_address);
	}

	@Override
	public void initView() {
		InitTitle initTitle = InitTitle.getInstance();
		initTitle.initTitle(this, "选择地址");
		initTitle.iv_leftBack.setOnClickListener(this);
		edit_search = (EditText) findViewById(R.id.edit_search);
		findViewById(R.id.tv_search).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		// Before any search the list holds only the located address, or nothing if none is known.
		showItems(new ArrayList<PoiItem>());
	}

	/** The located address first, then the places found. */
	private void showItems(List<PoiItem> found) {
		MyMapManager manager = MyMapManager.getInstance();
		poiItems.clear();
		// The located address comes from MyMapManager's stored fields. An empty address leaves it
		// out, which shifts every found place up one position.
		if (!TextUtils.isEmpty(manager.LocalAddress)) {
			poiItems.add(new PoiItem("", new LatLonPoint(manager.latitude, manager.longitude),
					"当前位置", manager.LocalAddress));
		}
		poiItems.addAll(found);
		adapter.clear();
		for (PoiItem item : poiItems) {
			adapter.add(item.getTitle() + "\n" + item.getSnippet());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_leftBack:
				finish();
				break;
			case R.id.tv_search:
				String keyWord = edit_search.getText().toString();
				// An empty keyword only shows a toast; no search is made.
				if (TextUtils.isEmpty(keyWord)) {
					showToast("您还没输入关键字");
				} else {
					MyMapManager.getInstance().doSearchQuery(keyWord, new SearchAddressResultListener() {
						@Override
						public void searchResult(List<PoiItem> found) {
							showItems(found);
						}
					});
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PoiItem item = poiItems.get(position);
		Intent data = new Intent();
		// For the located entry the snippet is the located address, so that address is returned. A
		// place whose snippet is null returns its title instead.
		data.putExtra("address", item.getSnippet() != null ? item.getSnippet() : item.getTitle());
		data.putExtra("latitude", item.getLatLonPoint().getLatitude());
		data.putExtra("longitude", item.getLatLonPoint().getLongitude());
		// The result code is 1, not RESULT_OK, so the caller has to check for 1.
		setResult(1, data);
		finish();
	}
}
