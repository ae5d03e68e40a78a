package com.garrivo.objectutils.other;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes string values of a SharedPreferences file. */
public class SPUtil {

	/** Stores the given key/value pairs (if any), then returns the value of readKey, "" when absent. */
	public static String getsharedPreferencesInfo(Context context, String prefsName, String readKey, String[] keys, String[] values) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (keys != null) {
			SharedPreferences.Editor editor = prefs.edit();
			for (int i = 0; i < keys.length; i++) {
				editor.putString(keys[i], values[i]);
			}
			editor.commit();
		}
		if (readKey == null) {
			return "";
		}
		return prefs.getString(readKey, "");
	}
}
