package com.selvetor.utils;

import android.content.Context;

/** Values shared with the web pages: same preferences and key form as DefaultHandler's local storage. */
public class JsModelSaveValue {
	private static final String PREFS_NAME = "MNWebHybridPrefs";
	private static final String LOCAL_STORAGE_KEY_PREFIX = "MNWebHybridKeyPrefix.";

	public static void saveValue(String key, String value, Context context) {
		context.getSharedPreferences(PREFS_NAME, 0).edit().putString(LOCAL_STORAGE_KEY_PREFIX + key, value).commit();
	}

	public static String getValue(String key, Context context) {
		return context.getSharedPreferences(PREFS_NAME, 0).getString(LOCAL_STORAGE_KEY_PREFIX + key, "");
	}
}
