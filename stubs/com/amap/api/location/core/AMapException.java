/* Stand-in for the AMap location AMapException (not served by any registry): a fix's error code, 0 for success. */
package com.amap.api.location.core;

public class AMapException {

	private final int errorCode;

	public AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
