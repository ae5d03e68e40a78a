/*
 * Static helper that shows a short toast with the given context and text.
 */
package com.garrivo.objectutils.netUtil;

import android.content.Context;
import android.widget.Toast;

/** Short toast helper. */
public class ToastUtil {

	public static void toastShortShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
