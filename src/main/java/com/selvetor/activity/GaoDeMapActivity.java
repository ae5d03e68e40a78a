/*
 * Shows one location on an AMap 2D map. It reads the name and coordinates from the intent, drops a
 * titled marker there and centres the camera on it at zoom 15.
 */
package com.selvetor.activity;

import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.selvetor.R;
import com.selvetor.model.InitTitle;

/**
 * Shows the place a page names (extras locationName, longitude, latitude) with a marker.
 */
public class GaoDeMapActivity extends BaseActivity implements View.OnClickListener {

	private MapView mapView;

	public GaoDeMapActivity() {
		super(R.layout.activity_gaode_map);
	}

	@Override
	public void initView() {
		InitTitle initTitle = InitTitle.getInstance();
		initTitle.initTitle(this, "位置");
		initTitle.iv_leftBack.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
	}

	@Override
	public void initData() {
		String locationName = getIntent().getStringExtra("locationName");
		// latitude and longitude must be String extras holding decimal numbers; a missing or
		// non-numeric value makes parseDouble throw during initData.
		LatLng latLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
				Double.parseDouble(getIntent().getStringExtra("longitude")));
		AMap aMap = mapView.getMap();
		aMap.addMarker(new MarkerOptions().position(latLng).title(locationName)
				.icon(BitmapDescriptorFactory.defaultMarker(240)));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is wired to this listener.
		if (v.getId() == R.id.iv_leftBack) {
			finish();
		}
	}
}
