/* Stand-in for the AMap UiSettings (not served by any registry): the text map view has no buttons. */
package com.amap.api.maps2d;

public class UiSettings {

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
