/* Stand-in for the Easemob demo library's DefaultHXSDKModel: keeps the signed-in chat id and password in preferences. */
package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultHXSDKModel {
	protected Context context;

	public DefaultHXSDKModel(Context ctx) {
		context = ctx;
	}

	public String getAppProcessName() {
		return null;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("hxsdk", Context.MODE_PRIVATE);
	}

	public boolean saveHXId(String hxId) {
		return prefs().edit().putString("hxId", hxId).commit();
	}

	public String getHXId() {
		return prefs().getString("hxId", null);
	}

	public boolean savePassword(String pwd) {
		return prefs().edit().putString("pwd", pwd).commit();
	}

	public String getPwd() {
		return prefs().getString("pwd", null);
	}
}
