/* Stand-in for the AMap RegeocodeQuery (not served by any registry): a point to describe. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	final LatLonPoint point;

	/** Android's Geocoder takes no radius or coordinate type. */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}
}
