/* Stand-in for the AMap PoiSearch (not served by any registry): places by keyword over Android's Geocoder, answered on the main thread. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private final Context context;
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** Looks up the city followed by the keyword; only the first page exists. */
	public void searchPOIAsyn() {
		final Handler main = new Handler(Looper.getMainLooper());
		GeocodeSearch.geocoder(context).getFromLocationName(query.city + query.keyWord, query.pageSize, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
				for (Address a : addresses) {
					pois.add(new PoiItem("", new LatLonPoint(a.getLatitude(), a.getLongitude()), a.getFeatureName(), a.getAddressLine(0)));
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onPoiSearched(new PoiResult(pois), 0);
					}
				});
			}

			@Override
			public void onError(String errorMessage) {
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onPoiSearched(null, 1);
					}
				});
			}
		});
	}

	public static class Query {

		final String keyWord;
		final String city;
		int pageSize = 20;

		/** The category is not used by Android's Geocoder. */
		public Query(String keyWord, String category, String city) {
			this.keyWord = keyWord;
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Android's Geocoder has no pages: only page 0 is asked for. */
		public void setPageNum(int pageNum) {
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
