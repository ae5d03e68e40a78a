/* Stand-in for the AMap Marker (not served by any registry): a place shown by the map view. */
package com.amap.api.maps2d.model;

import android.view.View;

public class Marker {

	private final View view;
	private final MarkerOptions options;

	public Marker(View view, MarkerOptions options) {
		this.view = view;
		this.options = options;
	}

	public void setPosition(LatLng position) {
		options.position = position;
		view.postInvalidate();
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public int getColor() {
		return options.icon == null ? 0xFFCC0000 : options.icon.color;
	}
}
