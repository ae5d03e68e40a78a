/* Stand-in for the AMap BitmapDescriptor (not served by any registry): a marker's colour. */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	final int color;

	BitmapDescriptor(int color) {
		this.color = color;
	}
}
