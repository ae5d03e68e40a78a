/* Stand-in for the Easemob chat SDK's EMChatManager: this device's client of the in-process ChatStore (signed-in account, conversations, events). */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.model.DefaultHXSDKModel;
import com.easemob.exceptions.EaseMobException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private DefaultHXSDKModel model;
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Starts the client for a new app process; the account of the last login signs in again. */
	public synchronized void init(DefaultHXSDKModel model) {
		this.model = model;
		listeners.clear();
		currentUser = ChatStore.checkPassword(model.getHXId(), model.getPwd()) ? model.getHXId() : null;
	}

	public void createAccountOnServer(String userName, String pwd) throws EaseMobException {
		if (!ChatStore.createAccount(userName, pwd)) {
			throw new EaseMobException(-1015, "user already exists");
		}
	}

	/**
	 * login calls back before it returns, on the caller's thread; the Easemob SDK signs in in the
	 * background and calls back from another thread.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		if (!ChatStore.checkPassword(userName, password)) {
			callback.onError(-1005, "invalid user name or password");
			return;
		}
		synchronized (this) {
			currentUser = userName;
			model.saveHXId(userName);
			model.savePassword(password);
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
		model.saveHXId(null);
		model.savePassword(null);
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/**
	 * This does nothing here because conversations already live in ChatStore; Easemob loads them
	 * from its local database.
	 */
	public void loadAllConversations() {
	}

	public synchronized EMConversation getConversation(String userName) {
		return currentUser == null ? new EMConversation(userName) : ChatStore.getConversation(currentUser, userName);
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return ChatStore.getConversations(currentUser);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		String from = getCurrentUser();
		if (from == null) {
			callback.onError(-1001, "not logged in");
			return;
		}
		message.setFrom(from);
		if (ChatStore.deliver(message)) {
			callback.onSuccess();
		} else {
			callback.onError(-1, "unknown user");
		}
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	void messageArrived(EMMessage message) {
		Map<EMEventListener, List<EMNotifierEvent.Event>> targets;
		synchronized (this) {
			if (!message.getTo().equals(currentUser)) {
				return;
			}
			targets = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>(listeners);
		}
		EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage);
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : targets.entrySet()) {
			if (entry.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
				entry.getKey().onEvent(event);
			}
		}
	}
}
