/* Stand-in for the AMap BitmapDescriptorFactory (not served by any registry): the default marker in a given hue. */
package com.amap.api.maps2d.model;

import android.graphics.Color;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(Color.HSVToColor(new float[] { hue, 1f, 0.8f }));
	}
}
