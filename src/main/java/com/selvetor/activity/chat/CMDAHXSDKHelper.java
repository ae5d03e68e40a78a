/*
 * Thin wrapper that starts the chat SDK with a CMDAHXSDKModel and passes the chat id and password
 * through to it. onInit must come before any getter or setter, because hxModel stays null until
 * then.
 */
package com.selvetor.activity.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Starts the chat SDK with the app's CMDAHXSDKModel, which keeps the chat id and password.
 */
public class CMDAHXSDKHelper {
	private CMDAHXSDKModel hxModel;

	public void onInit(Context context) {
		hxModel = new CMDAHXSDKModel(context);
		EMChatManager.getInstance().init(hxModel);
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// The callback is optional and is told success as soon as the logout call returns.
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public String getHXId() {
		return hxModel.getHXId();
	}

	public void setHXId(String hxId) {
		hxModel.saveHXId(hxId);
	}

	public String getPassword() {
		return hxModel.getPwd();
	}

	public void setPassword(String password) {
		hxModel.savePassword(password);
	}
}
