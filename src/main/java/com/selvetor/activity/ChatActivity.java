/*
 * One-to-one text chat through the Easemob chat manager. The messages list feeds the inline
 * adapter; refresh reloads it from the conversation and resets its unread count. Refresh runs on
 * resume, after a successful send and on each new-message event. The event listener is registered
 * only between onResume and onPause, so messages that arrive while the screen is hidden appear at
 * the next resume. Chat-library callbacks are posted to the UI thread before they touch views or
 * the list.
 */
package com.selvetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.selvetor.R;
import com.selvetor.activity.chat.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with the user named by the "userId" extra: the messages (the other user's on the left,
 * one's own on the right), a text box and a send button. Being open marks the talk as read.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
	/**
	 * Other party's id from the "userId" extra. It must be present, because refresh and the
	 * adapter use it without a null check.
	 */
	private String userId;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private BaseAdapter adapter;
	private EditText et_chat_content;

	/**
	 * Starts a chat with userId; the title shows nick when it is non-empty, otherwise the id.
	 */
	public static void jumpToChatActivity(Activity activity, int chatType, String userId, String nick, String icon) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("nick", nick);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_chat);
		userId = getIntent().getStringExtra("userId");
		String nick = getIntent().getStringExtra("nick");
		((TextView) findViewById(R.id.tv_chat_title)).setText(TextUtils.isEmpty(nick) ? userId : nick);
		et_chat_content = (EditText) findViewById(R.id.et_chat_content);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.item_chat_message, parent, false));
				EMMessage message = messages.get(position);
				// A message counts as one's own when it is not from the other party. Own messages
				// sit on the right on a tinted background, and the other party's sit on the left
				// on white. Both gravity and background are set on every call because recycled
				// rows keep their old values.
				boolean mine = !userId.equals(message.getFrom());
				view.setText(message.getText());
				view.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
				view.setBackgroundColor(mine ? 0xFFD6F5C4 : 0xFFFFFFFF);
				return view;
			}
		};
		((ListView) findViewById(R.id.lv_chat_messages)).setAdapter(adapter);
		findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
		// Resetting the unread count here marks the talk as read each time it is shown or updated
		// while open.
		conversation.resetUnreadMsgCount();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
	}

	private void send() {
		String content = et_chat_content.getText().toString().trim();
		// Whitespace-only input trims to nothing and is not sent.
		if (content.length() == 0) {
			return;
		}
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, userId), new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// The input is cleared only after a successful send, so a failed message
						// stays in the box for another try.
						et_chat_content.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						toastInfo("发送失败: " + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// May come off the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}
}
