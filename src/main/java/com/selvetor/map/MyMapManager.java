/*
 * Shared helper around the AMap 2D map and its search services: forward and reverse geocoding,
 * device location, keyword POI search and a distance formatter. initMap must run first, because
 * the geocode callbacks and locationPosition use the map and marker it stores. After
 * locationPosition makes this object the map's location source, the map calls activate, which
 * starts periodic fixes; each fix stores the city, address and coordinates and reports the city.
 * The city name from the latest fix limits geocoding and POI searches, and POI results go to the
 * listener passed to doSearchQuery.
 */
package com.selvetor.map;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvetor.main.SelveTorApplication;
import com.selvetor.myinterface.GetLocationCityNameListener;
import com.selvetor.myinterface.SearchAddressResultListener;

import java.math.BigDecimal;

/**
 * The class implements every callback interface itself, so the single instance receives all
 * geocode, location and POI results.
 */
public class MyMapManager implements GeocodeSearch.OnGeocodeSearchListener, LocationSource,
		AMapLocationListener, PoiSearch.OnPoiSearchListener {

	private Marker geoMarker;
	private GeocodeSearch geocoderSearch;
	private AMap aMap;
	private LatLonPoint latLonPoint;
	public static MyMapManager instance;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Static and empty until the first successful fix, so earlier searches are sent with an empty
	 * city.
	 */
	private static String cityName = "";
	private PoiSearch poiSearch;
	private ProgressDialog progDialog = null;
	/**
	 * Reset to 0 by each search and never advanced, so only the first page of results is
	 * requested.
	 */
	private int currentPage = 0; // 当前页面，从0开始计数
	private PoiSearch.Query query; // Poi查询条件类

	private GetLocationCityNameListener cityNameListener;
	private SearchAddressResultListener resultListener;

	/**
	 * Created on first call; every later call returns the same object.
	 */
	public static MyMapManager getInstance() {
		if (instance == null) {
			instance = new MyMapManager();
		}
		return instance;
	}

	/*
	 * 初始化地图
	 */
	public void initMap(MapView mapView) {
		this.aMap = mapView.getMap();
		// Each call adds a new marker and replaces the reference, so the geocode callbacks only
		// move the latest one.
		geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(240)));
	}

	/**
	 * 响应地理编码
	 */
	public void getLatlon(String name) {
		// A new search object is made per call, and the listener is registered on it each time.
		geocoderSearch = new GeocodeSearch(SelveTorApplication.GetContext());
		geocoderSearch.setOnGeocodeSearchListener(MyMapManager.this);
		// name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		GeocodeQuery query = new GeocodeQuery(name, cityName);
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * 响应逆地理编码 (经纬度--地址 转换)
	 */
	public void getAddress(final LatLonPoint latLonPoint) {

		// Stored because onRegeocodeSearched centers the map on this point, not on a point from
		// the result.
		this.latLonPoint = latLonPoint;
		geocoderSearch = new GeocodeSearch(SelveTorApplication.GetContext());
		geocoderSearch.setOnGeocodeSearchListener(MyMapManager.this);
		// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only result code 0 is handled; other codes and empty results change nothing.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first match is used to move the camera and marker.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
				geoMarker
						.setPosition(AMapUtil.convertToLatLng(address
								.getLatLonPoint()));

				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();

				Log.i("--SSS-->", result.getGeocodeAddressList().size() + "==");
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress() + "附近";

				// Zoom 15, the same level the forward geocode uses.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
				geoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
			}
		}
	}

	/**
	 * 定位
	 */
	public void locationPosition(GetLocationCityNameListener cityNameListener) {
		this.cityNameListener = cityNameListener;
		// Registering this object as the source is what makes the map call activate.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMapType(1);// 设置地图类型
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The null check keeps a second activate from starting another location manager.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(SelveTorApplication.GetContext());
			// 每隔固定时间发起一次定位请求，在deactivate()中调用removeUpdates()和destroy()方法
			mAMapLocationManager.requestLocationData(
					"lbs", 10000, -1, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Cleared so the next activate builds a new manager.
		mAMapLocationManager = null;
	}

	public String LocalAddress;
	/**
	 * Zero until the first successful fix; each fix overwrites these public fields.
	 */
	public double longitude = 0;
	public double latitude = 0;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// After deactivate, mListener is null, so late fixes are ignored.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				cityName = amapLocation.getCity();
				LocalAddress = amapLocation.getAddress();
				longitude = amapLocation.getLongitude();
				latitude = amapLocation.getLatitude();
				// cityNameListener is null when locationPosition was given none. cityName is static
				// and becomes the POI search region in doSearchQuery; before the first fix it is
				// still its initial value.
				if (cityNameListener != null)
					cityNameListener.getCityName(cityName);// 给城市名
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * 搜索地址信息
	 */
	public void doSearchQuery(String keyWord,
			SearchAddressResultListener resultListener) {
		this.resultListener = resultListener;
		// Each new search restarts from the first page.
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		// At most 10 items per page.
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(SelveTorApplication.GetContext(), query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {
			// Results go to the listener from the most recent doSearchQuery, so when two searches
			// overlap both results reach the latest listener.
			resultListener.searchResult(result.getPois());
		}
	}

	// 计算两点间距离，返回带单位的字符串
	public String getDistance(double lat1, double lon1, double lat2, double lon2) {
		StringBuffer sb = new StringBuffer();

		float[] results = new float[1];
		// Writes the distance in meters into results[0]; one slot is enough when only the distance
		// is wanted.
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		double distance = results[0];
		// Under 1000 m rounds to whole meters (856.4 gives "856m"); over 20000 m gives ">20km";
		// otherwise kilometers to one decimal, half up (1250 gives 1.25, then "1.3km", and exactly
		// 20000 gives "20.0km").
		if (distance < 1000) {
			BigDecimal b = new BigDecimal(distance);
			sb.append(b.setScale(0, BigDecimal.ROUND_HALF_UP));
			sb.append("m");
		} else if (distance > 20000) {
			sb.append(">20km");
		} else {
			BigDecimal b = new BigDecimal(distance / 1000);
			sb.append(b.setScale(1, BigDecimal.ROUND_HALF_UP));
			sb.append("km");
		}
		return sb.toString();
	}

}
