/*
 * Drives the login, registration and third-party sign-in screens through Robolectric against the
 * in-process backend that AppTest starts. Each test checks both the app's state (MySelfInfo,
 * shared preferences, the chat user) and the server's copy of the user, fetched with user().
 * Third-party sign-ins read the selvetor.signin.* system properties, each holding
 * id|nickname|icon. clearSignIns removes those properties after every test so they do not leak
 * into the next one. Screen hand-offs are followed with next for screens already started, and with
 * awaitNext for those started after a server reply.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.easemob.chat.ChatStore;
import com.easemob.chat.EMChatManager;
import com.garrivo.objectutils.netUtil.HttpClientHelper;
import com.garrivo.objectutils.other.SPUtil;
import com.selvetor.activity.ChooseInterestActivity;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.activity.RegisterActivity;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.mix.jsmodel.MNWebViewActivity;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.model.MySelfInfo;
import com.selvetor.wxapi.WXEntryActivity;

import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Registration with an SMS code, phone and third-party sign-in, forgotten password. */
public class AccountTest extends AppTest {
	/**
	 * The order matters: index 0 is QQ, 1 is WeChat and 2 is Weibo, matching buttons and platforms
	 * in qqWeChatAndWeiboSignInNewUsers.
	 */
	static final String[] SIGNINS = { "selvetor.signin.qq", "selvetor.signin.weixin", "selvetor.signin.weibo" };
	/**
	 * Random phones and nicknames make it unlikely that repeated runs against the same server
	 * reuse an existing user.
	 */
	static final Random RANDOM = new Random();

	@After
	public void clearSignIns() {
		for (String p : SIGNINS) {
			System.clearProperty(p);
		}
	}

	static String newPhone() {
		// 10000000 + nextInt(90000000) spans 10000000..99999999, so the result always has eleven
		// digits; for example, nextInt returning 5 gives "13910000005".
		return "139" + (10000000 + RANDOM.nextInt(90000000));
	}

	/**
	 * The id must name an EditText in a's layout, because the cast is unchecked.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static RegisterActivity openRegister(LoginActivity login) {
		// tv_right starts registration. next then asserts that the started screen is
		// RegisterActivity and builds it.
		login.findViewById(R.id.tv_right).performClick();
		return next(login, RegisterActivity.class);
	}

	@Test
	public void registerWithSmsCodeThenChooseInterests() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_right).performClick();
		// The for-result record is kept so the login screen can receive the register screen's
		// result later. Clearing the queue stops awaitNext at the ChooseInterestActivity step from
		// meeting the register intent again.
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).clearNextStartedActivities();
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
		String phone = newPhone();
		// smsCode types the phone, asks for a code and returns the one the server logged for it.
		type(register, R.id.edit_code, smsCode(register, phone));
		type(register, R.id.edit_password, "pw8888");
		register.findViewById(R.id.btn_register).performClick();
		// Registration answers asynchronously, and the test expects the register screen to finish
		// itself once the server accepts.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});
		String userId = MySelfInfo.getInstance().getUserId();
		// After registering, the phone number is what is stored as the platformId.
		assertEquals(phone, SPUtil.getsharedPreferencesInfo(login, "login", "platformId", null, null));
		// The test expects the login screen to go on to ChooseInterestActivity once it gets the
		// register result, even with RESULT_CANCELED.
		shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_CANCELED, null);
		ChooseInterestActivity choose = awaitNext(login, ChooseInterestActivity.class);
		assertEquals(userId, EMChatManager.getInstance().getCurrentUser());
		final GridView grid = (GridView) choose.findViewById(R.id.gridView_interest);
		// The interests come from the server, so clicking by position before all four are in the
		// grid would miss items.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 4;
			}
		});
		// Positions 0 and 2 are expected to save interest ids "1" and "3" on the server, as the
		// assertion two lines below checks.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		choose.findViewById(R.id.btn_done).performClick();
		awaitNext(choose, MainTableActivity.class);
		assertEquals("[\"1\",\"3\"]", user(userId).getString("interests"));
		assertFalse(ShadowToast.showedToast("用户已存在！"));
	}

	@Test
	public void registerChecksItsFieldsBeforeSending() throws Exception {
		RegisterActivity register = openRegister(Robolectric.buildActivity(LoginActivity.class).setup().get());
		// Each row holds phone, code, password, promoter phone and the expected toast, and each
		// row breaks exactly one rule. The toast is read right after the click, so these checks
		// must run before any request is sent.
		String[][] cases = { { "1380000", "1", "pw", "", "请输入正确的手机号码" }, { newPhone(), "", "pw", "", "请输入验证码" },
				{ newPhone(), "1", "", "", "请输入密码" }, { newPhone(), "1", "pw", "1380", "推广人手机号码格式不正确" } };
		for (String[] c : cases) {
			type(register, R.id.edit_phoneNumber, c[0]);
			type(register, R.id.edit_code, c[1]);
			type(register, R.id.edit_password, c[2]);
			type(register, R.id.edit_spread, c[3]);
			register.findViewById(R.id.btn_register).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// Letting the looper run shows that no request slipped out: the screen stays open and no
		// user data arrived.
		settle();
		assertFalse(register.isFinishing());
		assertFalse(MySelfInfo.getInstance().isbHasData());
	}

	@Test
	public void wrongSmsCodeShowsTheServersMessage() throws Exception {
		final RegisterActivity register = openRegister(Robolectric.buildActivity(LoginActivity.class).setup().get());
		type(register, R.id.edit_phoneNumber, newPhone());
		// A code that was never issued. The expected toast is the server's reply text, not a local
		// check.
		type(register, R.id.edit_code, "000000");
		type(register, R.id.edit_password, "pw");
		register.findViewById(R.id.btn_register).performClick();
		waitForToast("验证码错误");
		assertFalse(register.isFinishing());
		assertFalse(MySelfInfo.getInstance().isbHasData());
	}

	@Test
	public void phoneLoginSignsInWithChatAndInterests() throws Exception {
		// These assertions depend on the server's seeded user 2: it has two interests, follows
		// user 3 and video 3, and does not follow user 4.
		LoginActivity login = login("13800000002", "123456");
		awaitNext(login, MainTableActivity.class);
		MySelfInfo me = MySelfInfo.getInstance();
		assertEquals("2", me.getUserId());
		assertEquals(2, me.interestsArr.length());
		assertEquals("2", EMChatManager.getInstance().getCurrentUser());
		assertEquals(me.getToken(), SPUtil.getsharedPreferencesInfo(login, "login", "token", null, null));
		assertTrue(me.isAttentionId("3", me.focusUserIdArr));
		assertFalse(me.isAttentionId("4", me.focusUserIdArr));
		assertTrue(me.isAttentionId("3", me.focusVideoArr));
		// A plain text request goes in the same session.
		String reply = HttpClientHelper.loadTextFromURL(ServerApiConfig.UPLOAD_REGISTRATIONID).ResponseText;
		assertEquals(0, new JSONObject(reply).getInt("err"));
	}

	@Test
	public void wrongPasswordKeepsTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_phoneNumber, "13800000003");
		type(login, R.id.edit_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("账号或密码错误");
		assertFalse(MySelfInfo.getInstance().isbHasData());
		// A failed login must start no screen and leave the login screen open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqWeChatAndWeiboSignInNewUsers() throws Exception {
		int[] buttons = { R.id.linear_qq, R.id.linear_weixin, R.id.linear_weibo };
		// These are the platform codes each sign-in stores in the "login" preferences: QQ "3",
		// WeChat "2", Weibo "4".
		String[] platforms = { "3", "2", "4" };
		for (int i = 0; i < 3; i++) {
			// Resetting the user makes MySelfInfo show only this round's sign-in.
			MySelfInfo.setInstance(null);
			final String nick = "昵称" + i + RANDOM.nextInt(10000);
			// The value has the form id|nickname|icon URL; a random id makes each round a new
			// user.
			System.setProperty(SIGNINS[i], "id" + RANDOM.nextLong() + "|" + nick + "|http://icons.test/" + i + ".png");
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(buttons[i]).performClick();
			if (i == 1) {
				// Building WXEntryActivity runs its onCreate, which hands the intent to the SDK.
				// awaitNext also takes that intent off the queue, so the next wait finds
				// ChooseInterestActivity.
				awaitNext(login, WXEntryActivity.class);
			}
			final GridView grid = (GridView) awaitNext(login, ChooseInterestActivity.class).findViewById(R.id.gridView_interest);
			assertEquals(platforms[i], SPUtil.getsharedPreferencesInfo(login, "login", "platform", null, null));
			final String userId = MySelfInfo.getInstance().getUserId();
			assertEquals(userId, EMChatManager.getInstance().getCurrentUser());
			// Delivering a message in each direction between the new user and user 2 shows that
			// the chat account was created.
			assertNotNull(ChatStore.deliver(userId, "2", "你好"));
			assertNotNull(ChatStore.deliver("2", userId, "你好"));
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					// The interests have come, so no request of the screen's is left when it closes.
					return nick.equals(user(userId).getString("nickName")) && grid.getAdapter().getCount() == 4;
				}
			});
			// The icon URL from the property must be saved on the server.
			assertEquals("http://icons.test/" + i + ".png", user(userId).getString("icon"));
		}
	}

	@Test
	public void cancelledSignInsKeepTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No selvetor.signin.* property is set here, and the test expects each of the three
		// sign-ins to end without a user.
		login.findViewById(R.id.linear_qq).performClick();
		login.findViewById(R.id.linear_weibo).performClick();
		login.findViewById(R.id.linear_weixin).performClick();
		WXEntryActivity wx = awaitNext(login, WXEntryActivity.class);
		assertTrue(wx.isFinishing());
		settle();
		// awaitNext already took the WeChat intent, so any further screen the login started would
		// show up here.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(MySelfInfo.getInstance().isbHasData());
	}

	@Test
	public void forgotPasswordOpensItsPage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forgetPassword).performClick();
		MNWebViewActivity page = next(login, MNWebViewActivity.class);
		settle();
		MNWebViewFragment fragment = (MNWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.main_layout);
		assertEquals("file:///android_asset/LequCircles/forgetPwd.html", shadowOf(fragment.webView).getLastLoadedUrl());
		// Opening the asset throws if it is missing, so this proves the loaded URL names a real
		// file.
		RuntimeEnvironment.getApplication().getAssets().open("LequCircles/forgetPwd.html").close();
	}
}
