/*
 * Lists every conversation with messages, the newest last message first, with one cached row per
 * other user. refresh rebuilds and sorts the list; it runs on resume and, via the UI thread, on
 * each new-message event while the screen is between onResume and onPause. Each row shows the last
 * message text and an unread badge. A tap opens ChatActivity with the row's displayed name as
 * nick.
 */
package com.selvetor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.selvetor.R;
import com.selvetor.activity.chat.BaseActivity;
import com.selvetor.model.OtherBaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's conversations, newest first: the other user's avatar and name, the last
 * message and the unread count. A tap opens the chat.
 */
public class ChatAllHistoryActivity extends BaseActivity implements EMEventListener {
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	/** One row per other user, so each name and avatar is asked of the server once. */
	private final Map<String, View> rows = new HashMap<String, View>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_chat_all_history);
		ListView lv_chat_history = (ListView) findViewById(R.id.lv_chat_history);
		lv_chat_history.setEmptyView(findViewById(R.id.tv_chat_history_empty));
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return conversations.size();
			}

			@Override
			public Object getItem(int position) {
				return conversations.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				EMConversation conversation = conversations.get(position);
				String userId = conversation.getUserName();
				// convertView is ignored and rows come from the per-user cache. So a row is
				// inflated, and OtherBaseInfo is handed its icon and name views, only the first
				// time that user appears; the name starts out as the user id.
				View view = rows.get(userId);
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.item_chat_history, parent, false);
					TextView name = (TextView) view.findViewById(R.id.tv_chat_history_name);
					name.setText(userId);
					OtherBaseInfo.getOtherBaseInfo(userId, (ImageView) view.findViewById(R.id.iv_chat_history_icon), name);
					rows.put(userId, view);
				}
				((TextView) view.findViewById(R.id.tv_chat_history_last)).setText(conversation.getLastMessage().getText());
				int unread = conversation.getUnreadMsgCount();
				TextView tv_unread = (TextView) view.findViewById(R.id.tv_chat_history_unread);
				tv_unread.setText(String.valueOf(unread));
				tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		lv_chat_history.setAdapter(adapter);
		lv_chat_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The nick is whatever the row's name view shows at tap time, which is still the
				// user id if it has not been replaced.
				String nick = ((TextView) view.findViewById(R.id.tv_chat_history_name)).getText().toString();
				ChatActivity.jumpToChatActivity(ChatAllHistoryActivity.this, 1,
						conversations.get(position).getUserName(), nick, null);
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
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations with no messages are left out of the list.
			if (conversation.getMsgCount() > 0) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// The arguments are swapped to get newest first: a last message at time 200 sorts
				// before one at 100, since compare(a=100, b=200) is positive.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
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
