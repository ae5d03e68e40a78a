/* Stand-in for the AMap GeocodeQuery (not served by any registry): a place name to look up. */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	final String locationName;

	/** The city hint is not used by Android's Geocoder. */
	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
	}
}
