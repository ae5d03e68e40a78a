/*
 * Exercises chat between two accounts on one test device. User 2 writes from user 3's profile; the
 * test then logs out and logs in as user 3 to see the talk listed, counted as unread, lit on the
 * main table and marked read once opened. ChatStore is both read for unread counts and used to
 * deliver a message from user 2. The second test takes the chat name of the next user id under
 * another password before registering, then checks that chat login leaves no current chat user.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.ChatStore;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.selvetor.activity.ChatActivity;
import com.selvetor.activity.ChatAllHistoryActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.OtherBaseInfoActivity;
import com.selvetor.activity.RegisterActivity;
import com.selvetor.model.MySelfInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Chat between two users; the chat store plays the other device. */
public class ChatTest extends AppTest {

	// User 2 writes to user 3 from her profile; signed in as user 3, the talk is listed with its
	// unread count, a new message lights the main table's dot, and opening the talk marks it read.
	@Test
	public void chatReachesTheOtherUser() throws Exception {
		// Signed in as user 2 while the profile shown is user 3's. The nickname is awaited so the
		// profile has loaded before the chat button is tapped.
		login("13800000002", "123456");
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), OtherBaseInfoActivity.class).putExtra("userId", "3");
		final OtherBaseInfoActivity other = Robolectric.buildActivity(OtherBaseInfoActivity.class, profile).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "小红".equals(text(other.findViewById(R.id.iv_nickName)));
			}
		});
		other.findViewById(R.id.iv_chat).performClick();
		ChatActivity chat = next(other, ChatActivity.class);
		assertEquals("小红", text(chat.findViewById(R.id.tv_chat_title)));
		// nanoTime makes the text unique, so the assertions match this run's message and not one
		// kept in the store from an earlier run.
		String hello = "周末一起拍视频吗 " + System.nanoTime();
		((EditText) chat.findViewById(R.id.et_chat_content)).setText(hello);
		// The unread count of the conversation ChatStore keys as ("3", "2") is read before
		// sending, and later checks are relative to it. For example, 5 before means "6" after this
		// send and "7" after the delivered message.
		int unread = ChatStore.getConversation("3", "2").getUnreadMsgCount();
		chat.findViewById(R.id.btn_chat_send).performClick();
		settle();
		ListView sent = (ListView) chat.findViewById(R.id.lv_chat_messages);
		assertEquals(hello, ((EMMessage) sent.getAdapter().getItem(sent.getAdapter().getCount() - 1)).getText());
		// A successful send leaves the input box empty.
		assertEquals("", text(chat.findViewById(R.id.et_chat_content)));

		Page.open(MINE).call(P, "logOutInfo", "{}");
		login("13800000003", "123456");
		// The main table is built before the history so that its has_message dot can be watched
		// when a new message arrives.
		MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class).setup().get();
		ActivityController<ChatAllHistoryActivity> controller = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup();
		final ChatAllHistoryActivity history = controller.get();
		final ListView list = (ListView) history.findViewById(R.id.lv_chat_history);
		// Row 0 is bound once here and rebound later with getView(0, row, list) to read updated
		// values. It is expected to be the talk with user 2, named 小明.
		final View row = list.getAdapter().getView(0, null, list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "小明".equals(text(row.findViewById(R.id.tv_chat_history_name)));
			}
		});
		assertEquals(hello, text(row.findViewById(R.id.tv_chat_history_last)));
		assertEquals(String.valueOf(unread + 1), text(row.findViewById(R.id.tv_chat_history_unread)));

		assertEquals(View.INVISIBLE, main.findViewById(R.id.has_message).getVisibility());
		// deliver plays user 2 sending again. The main table's dot turns visible, and the rebound
		// row shows two more than the starting count.
		ChatStore.deliver("2", "3", "还在吗");
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.has_message).getVisibility());
		list.getAdapter().getView(0, row, list);
		assertEquals(String.valueOf(unread + 2), text(row.findViewById(R.id.tv_chat_history_unread)));

		// The history is paused while the talk is open and resumed after, as when returning to it.
		// On resume the rebound row hides its unread count, since opening the talk marked it read.
		controller.pause();
		shadowOf(list).performItemClick(0);
		ChatActivity talk = next(history, ChatActivity.class);
		ListView messages = (ListView) talk.findViewById(R.id.lv_chat_messages);
		assertEquals("还在吗", ((EMMessage) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1)).getText());
		controller.resume();
		list.getAdapter().getView(0, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.tv_chat_history_unread).getVisibility());
	}

	// A chat name already taken when the backend opens the new user's chat account keeps its
	// owner's password, which then refuses the new user's chat login.
	@Test
	public void takenChatNameRefusesTheNewUsersChatLogin() throws Exception {
		freshUser();
		// The next user id is this user's plus one, so 41 gives "42". That chat name is created on
		// the chat server with another password before anyone registers.
		String next = String.valueOf(Integer.parseInt(MySelfInfo.getInstance().getUserId()) + 1);
		Page.open(MINE).call(P, "logOutInfo", "{}");
		EMChatManager.getInstance().createAccountOnServer(next, "someone-else");

		// Builds a unique 139 number from the clock. millis mod 100000000 plus 100000000 always
		// has nine digits starting with 1, and substring(1) keeps the last eight, so 1234567890123
		// gives 13967890123.
		String phone = "139" + String.valueOf(System.currentTimeMillis() % 100000000 + 100000000).substring(1);
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.edit_code)).setText(smsCode(register, phone));
		((EditText) register.findViewById(R.id.edit_password)).setText("654321");
		// The register activity finishing is the success signal being awaited.
		register.findViewById(R.id.btn_register).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});

		login(phone, "654321");
		// The backend handed the new user exactly the id whose chat name was taken, and the
		// refused chat login leaves no current chat user.
		assertEquals(next, MySelfInfo.getInstance().getUserId());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
	}
}
