/* Stand-in for the Easemob chat server: in-process accounts (the backend stand-in opens one for each of its users) and conversations; deliver() lets a test play another device. */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class ChatStore {
	private static final Map<String, String> accounts = new HashMap<String, String>();
	private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	public static synchronized boolean createAccount(String userName, String pwd) {
		if (accounts.containsKey(userName)) {
			return false;
		}
		accounts.put(userName, pwd);
		return true;
	}

	static synchronized boolean checkPassword(String userName, String pwd) {
		return pwd != null && pwd.equals(accounts.get(userName));
	}

	/** The conversation of account owner with account peer, created empty when new. */
	public static synchronized EMConversation getConversation(String owner, String peer) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		EMConversation conversation = map.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			map.put(peer, conversation);
		}
		return conversation;
	}

	static synchronized Map<String, EMConversation> getConversations(String owner) {
		Map<String, EMConversation> map = conversations.get(owner);
		return map == null ? new HashMap<String, EMConversation>() : new HashMap<String, EMConversation>(map);
	}

	/** Server side: sends text from account from to account to; null when either account is unknown. */
	public static EMMessage deliver(String from, String to, String text) {
		EMMessage message = new EMMessage(from, to, text);
		return deliver(message) ? message : null;
	}

	static boolean deliver(EMMessage message) {
		synchronized (ChatStore.class) {
			if (!accounts.containsKey(message.getFrom()) || !accounts.containsKey(message.getTo())) {
				return false;
			}
			getConversation(message.getFrom(), message.getTo()).addMessage(message, false);
			getConversation(message.getTo(), message.getFrom()).addMessage(message, true);
		}
		EMChatManager.getInstance().messageArrived(message);
		return true;
	}
}
