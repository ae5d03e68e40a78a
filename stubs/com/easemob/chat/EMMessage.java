/* Stand-in for the Easemob chat SDK's EMMessage, text messages only. */
package com.easemob.chat;

public class EMMessage {
	private String from;
	private final String to;
	private final String text;
	private final long msgTime = System.currentTimeMillis();

	EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(null, to, content);
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
