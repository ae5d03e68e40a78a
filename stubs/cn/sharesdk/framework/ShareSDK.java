/* Stand-in for ShareSDK's ShareSDK (not served by any registry): nothing to set up. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
