/* Stand-in for the AMap MarkerOptions (not served by any registry): a marker's place, title and icon. */
package com.amap.api.maps2d.model;

public class MarkerOptions {

	LatLng position;
	String title;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** The text view has no icon image to anchor. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
