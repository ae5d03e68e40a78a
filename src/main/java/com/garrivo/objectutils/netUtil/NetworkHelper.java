/*
 * Reports whether the device has a connected active network; with no active network the info is
 * null and the answer is false.
 */
package com.garrivo.objectutils.netUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state check. */
public class NetworkHelper {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
