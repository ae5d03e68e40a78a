/* Stand-in for the AMap AMapLocation (not served by any registry): an Android fix plus its city and address. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapException;

public class AMapLocation extends Location {

	private final String city;
	private final String address;

	public AMapLocation(Location location, String city, String address) {
		super(location);
		this.city = city;
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public AMapException getAMapException() {
		return new AMapException(0);
	}
}
