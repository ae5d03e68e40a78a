/* Stand-in for the AMap GeocodeSearch (not served by any registry): name to point and point to address over Android's Geocoder, answered on the main thread. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers both search kinds through Android's Geocoder (listener form, API 33) in place of the
 * AMap service. Results reach the listener on the main thread with code 0; an error gives a null
 * result and code 1. The static geocoder is rebuilt only when the application context changes.
 */
public class GeocodeSearch {

	private static Geocoder geocoder;
	private static Context geocoderContext;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	/** The one Geocoder of the application that every map stand-in asks (tests feed this one). */
	public static synchronized Geocoder geocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app);
			geocoderContext = app;
		}
		return geocoder;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		geocoder(context).getFromLocationName(query.locationName, 10, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				final List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
				for (Address a : addresses) {
					list.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude()), a.getAddressLine(0)));
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onGeocodeSearched(new GeocodeResult(list), 0);
					}
				});
			}

			@Override
			public void onError(String errorMessage) {
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onGeocodeSearched(null, 1);
					}
				});
			}
		});
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				final String text = addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(text)), 0);
					}
				});
			}

			@Override
			public void onError(String errorMessage) {
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onRegeocodeSearched(null, 1);
					}
				});
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
