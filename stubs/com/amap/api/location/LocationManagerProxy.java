/* Stand-in for the AMap LocationManagerProxy (not served by any registry): fixes from Android's network and GPS providers, city and address from Android's Geocoder. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** Any provider name asks both network and GPS; each fix reaches the listener on the main thread. */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener androidListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				locate(location, listener);
			}
		};
		listeners.put(listener, androidListener);
		for (String name : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (locationManager.getAllProviders().contains(name)) {
				locationManager.requestLocationUpdates(name, minTime, Math.max(0, minDistance), androidListener, Looper.getMainLooper());
			}
		}
	}

	private void locate(final Location location, final AMapLocationListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		GeocodeSearch.geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						Address a = addresses.isEmpty() ? null : addresses.get(0);
						post(a == null ? null : a.getLocality(), a == null ? null : a.getAddressLine(0));
					}

					@Override
					public void onError(String errorMessage) {
						// A geocoding error still delivers the fix in this stub, with empty city
						// and address and error code 0, whereas AMap reports a failed location
						// through a nonzero error code.
						post(null, null);
					}

					private void post(String city, String address) {
						final AMapLocation fix = new AMapLocation(location, city == null ? "" : city, address == null ? "" : address);
						main.post(new Runnable() {
							@Override
							public void run() {
								if (listeners.containsKey(listener)) {
									listener.onLocationChanged(fix);
								}
							}
						});
					}
				});
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener androidListener = listeners.remove(listener);
		if (androidListener != null) {
			locationManager.removeUpdates(androidListener);
		}
	}

	public void destroy() {
		for (LocationListener androidListener : listeners.values()) {
			locationManager.removeUpdates(androidListener);
		}
		listeners.clear();
	}
}
