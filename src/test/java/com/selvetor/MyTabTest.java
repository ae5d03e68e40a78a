package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivo.objectutils.netUtil.HttpClientHelper;
import com.garrivo.objectutils.other.SPUtil;
import com.jungly.gridpasswordview.GridPasswordView;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.constance.MixDevelopUrl;
import com.selvetor.constance.ServerApiConfig;
import com.selvetor.mix.jsmodel.BridgeWebView;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.model.MySelfInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My tab: sign-in gate, mine page, logout, withdraw cash and pay password; the signed-in user's data. */
public class MyTabTest extends AppTest {

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The main table's My tab for the signed-in user, once the version popup has come. */
	private static BridgeWebView mine(MainTableActivity main) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return latestPopup() != null;
			}
		});
		main.findViewById(R.id.rel_my).performClick();
		settle();
		return HomeTabTest.fragment(main, MNWebViewFragment.class).webView;
	}

	private static void bridge(BridgeWebView webView, String method, String data) throws Exception {
		((BridgeWebView) shadowOf(webView).getJavascriptInterface("MNBridge"))
				.callNative("{\"handlerName\":\"MNWebPlugin\",\"data\":{\"method\":\"" + method + "\",\"data\":" + data + "}}");
		settle();
	}

	private static void withdraw(BridgeWebView webView) throws Exception {
		bridge(webView, "withdrawaCash", "{\"type\":\"1\",\"accountNumber\":\"pay@example.com\",\"userName\":\"小明\",\"money\":\"10\"}");
	}

	private static String hint() {
		return ((TextView) latestPopup().getContentView().findViewById(R.id.tv_payPasswordHint)).getText().toString();
	}

	private static void type(String digits) {
		GridPasswordView grid = (GridPasswordView) latestPopup().getContentView().findViewById(R.id.gridPasswordView);
		((EditText) grid.getChildAt(0)).setText(digits);
	}

	@Test
	public void myTabNeedsSignInShowsMinePageAndLogsOut() throws Exception {
		MainTableActivity main = HomeTabTest.home();
		main.findViewById(R.id.rel_my).performClick();
		next(main, LoginActivity.class);
		login("13800000003", "123456");
		BridgeWebView webView = mine(main);
		assertEquals(MixDevelopUrl.MY, shadowOf(webView).getLastLoadedUrl());

		bridge(webView, "logOutInfo", "{}");
		assertFalse(MySelfInfo.getInstance().isbHasData());
		assertEquals("", SPUtil.getsharedPreferencesInfo(main, "login", "token", null, null));
		assertEquals(MainTableActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		String reply = HttpClientHelper.postMultiFileAndParam(ServerApiConfig.ACTIVITY_SIGN, new String[] { "activityId", "userIds" },
				new String[] { "0", "[\"3\"]" }, null).ResponseText;
		assertEquals("请先登录", new JSONObject(reply).getString("errMsg"));
	}

	@Test
	public void withdrawWithThePayPassword() throws Exception {
		login("13800000002", "123456");
		BridgeWebView webView = mine(HomeTabTest.home());
		double before = HomeTabTest.serverMe().getDouble("balance");
		withdraw(webView);
		assertEquals("请输入提现密码", hint());
		type("123456");
		ChoicePublishTest.waitForToast("提现成功");
		assertFalse(latestPopup().isShowing());
		assertEquals(before - 10, HomeTabTest.serverMe().getDouble("balance"), 0.001);
	}

	@Test
	public void firstPayPasswordIsAskedTwiceAndSaved() throws Exception {
		HomeTabTest.freshUser();
		BridgeWebView webView = mine(HomeTabTest.home());
		withdraw(webView);
		assertEquals("设置提现密码", hint());
		type("111111");
		assertEquals("请再次输入提现密码", hint());
		type("111111");
		ChoicePublishTest.waitForToast("提现密码设置成功");
		assertEquals("111111", MySelfInfo.getInstance().getWithdrawalPassword());
		assertEquals("111111", HomeTabTest.serverMe().getString("withdrawalPassword"));
	}

	/** A wrong pay password is refused before any request; two different new passwords are not saved. */
	@Test
	public void payPasswordRefusals() throws Exception {
		login("13800000002", "123456");
		BridgeWebView webView = mine(HomeTabTest.home());
		double before = HomeTabTest.serverMe().getDouble("balance");
		withdraw(webView);
		Dialog lastDialog = ShadowDialog.getLatestDialog();
		type("000000");
		settle();
		assertEquals("您输入的提现密码不正确", ShadowToast.getTextOfLatestToast());
		assertSame(lastDialog, ShadowDialog.getLatestDialog());
		assertTrue(latestPopup().isShowing());
		assertEquals(before, HomeTabTest.serverMe().getDouble("balance"), 0.001);

		MySelfInfo.setInstance(null);
		HomeTabTest.freshUser();
		withdraw(webView);
		type("111111");
		type("222222");
		settle();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("", MySelfInfo.getInstance().getWithdrawalPassword());
		assertEquals("", HomeTabTest.serverMe().getString("withdrawalPassword"));
	}

	/** Login and base info fill the signed-in user: id, token, nick, interests, followed users and videos. */
	@Test
	public void signedInUserIsFilledFromLoginAndBaseInfo() throws Exception {
		LoginActivity login = login("13800000002", "123456");
		MySelfInfo me = MySelfInfo.getInstance();
		assertTrue(me.isbHasData());
		assertEquals("2", me.getUserId());
		assertTrue(me.getToken().length() > 0);
		assertEquals(me.getToken(), SPUtil.getsharedPreferencesInfo(login, "login", "token", null, null));
		assertEquals("小明", me.getNickName());
		assertEquals("[\"1\",\"3\"]", me.interestsArr.toString());
		assertTrue(me.isAttentionId("3", me.focusUserIdArr));
		assertFalse(me.isAttentionId("4", me.focusUserIdArr));
		assertFalse(me.isAttentionId(null, me.focusUserIdArr));
		assertTrue(me.isAttentionId("3", me.focusVideoArr));
	}
}
