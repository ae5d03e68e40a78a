package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Registration with an SMS code, phone and third-party sign-in, forgotten password. */
public class AccountTest extends AppTest {
	static final String[] SIGNINS = { "selvetor.signin.qq", "selvetor.signin.weixin", "selvetor.signin.weibo" };
	static final Random RANDOM = new Random();

	@After
	public void clearSignIns() {
		for (String p : SIGNINS) {
			System.clearProperty(p);
		}
	}

	static String newPhone() {
		return "139" + (10000000 + RANDOM.nextInt(90000000));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the screen the activity starts next. */
	static Intent started(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	static String nameOf(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The user as the server holds it, asked in a request of its own. */
	static JSONObject serverUser(String userId) throws Exception {
		String reply = HttpClientHelper.postMultiFileAndParam(ServerApiConfig.GETUSERBASEINFO, new String[] { "userIds" },
				new String[] { new JSONArray().put(userId).toString() }, null).ResponseText;
		return new JSONObject(reply).getJSONObject("data").getJSONObject("clientArr").getJSONObject(userId);
	}

	static RegisterActivity openRegister(LoginActivity login) {
		login.findViewById(R.id.tv_right).performClick();
		return next(login, RegisterActivity.class);
	}

	@Test
	public void registerWithSmsCodeThenChooseInterests() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_right).performClick();
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).clearNextStartedActivities();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
		final String phone = newPhone();
		type(register, R.id.edit_phoneNumber, phone);
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		try {
			register.findViewById(R.id.btn_getCode).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return log.toString().contains("SMS code for " + phone);
				}
			});
		} finally {
			System.setOut(out);
		}
		Matcher code = Pattern.compile("SMS code for " + phone + " \\(type 1\\): (\\d+)").matcher(log.toString());
		assertTrue(code.find());
		type(register, R.id.edit_code, code.group(1));
		type(register, R.id.edit_password, "pw8888");
		register.findViewById(R.id.btn_register).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String id = MySelfInfo.getInstance().getUserId();
				return id != null && ChatStore.deliver("1", id, "欢迎") != null;
			}
		});
		assertTrue(register.isFinishing());
		String userId = MySelfInfo.getInstance().getUserId();
		assertEquals(phone, SPUtil.getsharedPreferencesInfo(login, "login", "platformId", null, null));
		shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_CANCELED, null);
		Intent next = started(login);
		assertEquals(ChooseInterestActivity.class.getName(), nameOf(next));
		assertEquals(userId, EMChatManager.getInstance().getCurrentUser());
		final ChooseInterestActivity choose = Robolectric.buildActivity(ChooseInterestActivity.class, next).setup().get();
		final GridView grid = (GridView) choose.findViewById(R.id.gridView_interest);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 4;
			}
		});
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		choose.findViewById(R.id.btn_done).performClick();
		assertEquals(MainTableActivity.class.getName(), nameOf(started(choose)));
		assertEquals("[\"1\",\"3\"]", serverUser(userId).getString("interests"));
	}

	@Test
	public void registerChecksItsFieldsBeforeSending() throws Exception {
		RegisterActivity register = openRegister(Robolectric.buildActivity(LoginActivity.class).setup().get());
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
		settle();
		assertFalse(register.isFinishing());
		assertFalse(MySelfInfo.getInstance().isbHasData());
	}

	@Test
	public void wrongSmsCodeShowsTheServersMessage() throws Exception {
		final RegisterActivity register = openRegister(Robolectric.buildActivity(LoginActivity.class).setup().get());
		type(register, R.id.edit_phoneNumber, newPhone());
		type(register, R.id.edit_code, "000000");
		type(register, R.id.edit_password, "pw");
		register.findViewById(R.id.btn_register).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(register.isFinishing());
		assertFalse(MySelfInfo.getInstance().isbHasData());
	}

	@Test
	public void phoneLoginSignsInWithChatAndInterests() throws Exception {
		LoginActivity login = login("13800000002", "123456");
		assertEquals(MainTableActivity.class.getName(), nameOf(started(login)));
		assertEquals("2", MySelfInfo.getInstance().getUserId());
		assertEquals("小明", MySelfInfo.getInstance().getNickName());
		assertEquals(2, MySelfInfo.getInstance().interestsArr.length());
		assertEquals("2", EMChatManager.getInstance().getCurrentUser());
		assertEquals(MySelfInfo.getInstance().getToken(), SPUtil.getsharedPreferencesInfo(login, "login", "token", null, null));
	}

	@Test
	public void wrongPasswordKeepsTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_phoneNumber, "13800000003");
		type(login, R.id.edit_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(MySelfInfo.getInstance().isbHasData());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqWeChatAndWeiboSignInNewUsers() throws Exception {
		int[] buttons = { R.id.linear_qq, R.id.linear_weixin, R.id.linear_weibo };
		String[] platforms = { "3", "2", "4" };
		for (int i = 0; i < 3; i++) {
			MySelfInfo.setInstance(null);
			String nick = "昵称" + i + RANDOM.nextInt(10000);
			System.setProperty(SIGNINS[i], "id" + RANDOM.nextLong() + "|" + nick + "|http://icons.test/" + i + ".png");
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(buttons[i]).performClick();
			if (i == 1) {
				Robolectric.buildActivity(WXEntryActivity.class, started(login)).setup();
			}
			assertEquals(ChooseInterestActivity.class.getName(), nameOf(started(login)));
			assertEquals(platforms[i], SPUtil.getsharedPreferencesInfo(login, "login", "platform", null, null));
			final String userId = MySelfInfo.getInstance().getUserId();
			final String expected = nick;
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return expected.equals(serverUser(userId).getString("nickName"));
				}
			});
			assertEquals("http://icons.test/" + i + ".png", serverUser(userId).getString("icon"));
		}
	}

	@Test
	public void cancelledSignInsKeepTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.linear_qq).performClick();
		login.findViewById(R.id.linear_weibo).performClick();
		login.findViewById(R.id.linear_weixin).performClick();
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, started(login)).setup().get();
		assertTrue(wx.isFinishing());
		settle();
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
		RuntimeEnvironment.getApplication().getAssets().open("LequCircles/forgetPwd.html").close();
	}
}
