/*
 * Launch screen that decides where to go. It opens NavigationActivity until the "first" prefs hold
 * isFirst "enter". Otherwise it opens MainTableActivity, first trying to restore the session from
 * a saved token. Restoring runs as a chain: reLogin posts the token and saves the returned user
 * and token, then starts the chat login and fetches the user's base info. Only the base-info
 * reply, success or failure, opens the main table; a failed or unparsable relogin goes there at
 * once.
 */
package com.selvetor.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.garrivo.objectutils.baseUtils.BaseActivity;
import com.garrivo.objectutils.netUtil.ApiNewPostService;
import com.garrivo.objectutils.other.SPUtil;
import com.selvetor.R;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.model.MySelfInfo;
import com.selvetor.utils.JsModelSaveValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Launcher: guide pages on the first run, else re-login with the saved token, then the main table. */
public class LoadingActivity extends BaseActivity {

	public LoadingActivity() {
		super(R.layout.activity_loading);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_appName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
	}

	@Override
	public void initData() {
		// SPUtil returns "" for a missing key, so on a first run, with no value stored yet, the
		// guide pages open.
		if (!"enter".equals(SPUtil.getsharedPreferencesInfo(this, "first", "isFirst", null, null))) {
			enter(NavigationActivity.class);
			return;
		}
		String token = SPUtil.getsharedPreferencesInfo(this, "login", "token", null, null);
		// No saved token means no session to restore, so the main table opens without contacting
		// the server.
		if ("".equals(token)) {
			enter(MainTableActivity.class);
		} else {
			reLogin(token);
		}
	}

	private void enter(Class<?> cls) {
		startActivity(new Intent(this, cls));
		finish();
	}

	private void reLogin(String token) {
		ApiNewPostService postService = new ApiNewPostService(new String[] { "token" }, new String[] { token },
				new ApiNewPostService.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							MySelfInfo.getInstance().initData(jsonObj.getJSONObject("userObj"));
						} catch (JSONException e) {
							e.printStackTrace();
							enter(MainTableActivity.class);
							return;
						}
						String userId = MySelfInfo.getInstance().getUserId();
						// A null readKey makes SPUtil only write: the token from the reply
						// replaces the saved one.
						SPUtil.getsharedPreferencesInfo(LoadingActivity.this, "login", null, new String[] { "token" },
								new String[] { MySelfInfo.getInstance().getToken() });
						JsModelSaveValue.saveValue("userId", userId, LoadingActivity.this);
						// The chat login is not waited for; getBaseUserInfo opens the main table
						// whatever the chat login's outcome.
						loginChat(userId);
						getBaseUserInfo(userId);
					}

					@Override
					public void onFail(int errCode) {
						enter(MainTableActivity.class);
					}
				});
		postService.execute(new String[] { ServerApiConfig.RELOGIN });
	}

	private void getBaseUserInfo(final String userId) {
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(userId);
		ApiNewPostService postService = new ApiNewPostService(new String[] { "userIds" },
				new String[] { jsonArray.toString() }, new ApiNewPostService.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							// The reply's clientArr is keyed by user id, so this user's entry is
							// looked up with the id that was sent.
							MySelfInfo.getInstance().setUserBaseInfo(jsonObj.getJSONObject("clientArr").getJSONObject(userId));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						enter(MainTableActivity.class);
					}

					@Override
					public void onFail(int errCode) {
						enter(MainTableActivity.class);
					}
				});
		postService.execute(new String[] { ServerApiConfig.GETUSERBASEINFO });
	}

	private void loginChat(String userId) {
		EMChatManager.getInstance().login(userId, "111111", new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// Groups and conversations are loaded only after the chat login succeeds,
						// on the UI thread.
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// A failed chat login is only logged and not retried.
				Log.i("main--->", "登陆聊天服务器失败！");
			}
		});
	}
}
