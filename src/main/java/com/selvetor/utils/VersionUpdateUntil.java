/*
 * Fetches the server's version record and compares its name with the installed versionName. Any
 * difference, newer or not, opens the update popup; a match shows a toast only on request, and
 * network failures are ignored.
 */
package com.selvetor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.VersionInfo;
import com.selvetor.widgets.MyPopuWindow;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the server for the newest version and offers the update when it differs from the installed one. */
public class VersionUpdateUntil {

	/**
	 * resourseId is passed straight to the popup; showLatestToast decides whether a matching
	 * version is announced.
	 */
	public static void checkNeedUpDate(final Activity activity, final int resourseId, final boolean showLatestToast) {
		ApiNewPostService postService = new ApiNewPostService(new ApiNewPostService.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					VersionInfo info = new VersionInfo();
					info.initData(jsonObj.getJSONObject("version"));
					// Plain string inequality, so a server name lower than the installed one also
					// offers the update.
					if (info.getVersionName() != null && !info.getVersionName().equals(getVersion(activity))) {
						MyPopuWindow.versionUpdate(activity, resourseId, info);
					} else if (showLatestToast) {
						Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errCode) {
			}
		});
		postService.execute(ServerApiConfig.GET_VERSION);
	}

	/** The installed package's versionName. */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name, so any non-empty server name triggers the popup.
			return "";
		}
	}
}
