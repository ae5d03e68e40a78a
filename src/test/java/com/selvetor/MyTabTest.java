/*
 * Tests the My tab through the main table and its MNWebViewFragment bridge. mine() opens the tab
 * after the startup popup has appeared and wraps the fragment in a Page so tests can call its
 * bridge. withdraw() sends a withdrawaCash call. The pay-password popup it opens is driven by
 * type(), which fills the grid's first EditText, and is read back through hint(). Results are
 * checked on the cached MySelfInfo and on the record me() returns: the balance drops by the
 * withdrawn 10, and the stored password changes. A wrong entry opens no new dialog, and a
 * mismatched pair leaves the password empty.
 */
package com.selvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.jungly.gridpasswordview.GridPasswordView;
import com.selvetor.activity.LoginActivity;
import com.selvetor.activity.MainTableActivity;
import com.selvetor.constance.MixDevelopUrl;
import com.selvetor.mix.jsmodel.MNWebViewFragment;
import com.selvetor.model.MySelfInfo;
import com.selvetor.widgets.MyPopuWindow;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My tab: sign-in gate, mine page, withdraw cash and pay password. */
public class MyTabTest extends AppTest {

	/** The main table's My tab for the signed-in user, once the version popup has come. */
	private static Page mine(MainTableActivity main) throws Exception {
		// The tab is clicked only after popup() reports a popup, which is the startup popup the
		// method's doc waits for.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup() != null;
			}
		});
		main.findViewById(R.id.rel_my).performClick();
		settle();
		// HomeTabTest.fragment finds the tab's web fragment on the main table, and Page wraps it
		// so bridge calls can be sent.
		return new Page(HomeTabTest.fragment(main, MNWebViewFragment.class));
	}

	private static void withdraw(Page page, String type) throws Exception {
		// The JSON is built by concatenation. The type is "1" for a withdrawal, which first asks
		// to set a password if none exists, and "2" for changing an existing password. The money
		// is always "10", which the balance checks subtract.
		page.call(P, "withdrawaCash", "{\"type\":\"" + type + "\",\"accountNumber\":\"pay@example.com\",\"userName\":\"小明\",\"money\":\"10\"}");
	}

	private static String hint() {
		return text(popup().getContentView().findViewById(R.id.tv_payPasswordHint));
	}

	private static void type(String digits) {
		// The grid's first child is taken as its input field. Setting six digits on it stands for
		// one complete entry.
		GridPasswordView grid = (GridPasswordView) popup().getContentView().findViewById(R.id.gridPasswordView);
		((EditText) grid.getChildAt(0)).setText(digits);
	}

	@Test
	public void myTabNeedsSignInAndShowsMinePage() throws Exception {
		MainTableActivity main = HomeTabTest.home();
		main.findViewById(R.id.rel_my).performClick();
		next(main, LoginActivity.class);
		login("13800000003", "123456");
		// Only after the login screen has been passed does the tab's web view hold the MY address.
		assertEquals(MixDevelopUrl.MY, shadowOf(mine(main).web).getLastLoadedUrl());
	}

	@Test
	public void withdrawWithThePayPassword() throws Exception {
		login("13800000002", "123456");
		Page page = mine(HomeTabTest.home());
		double before = me().getDouble("balance");
		withdraw(page, "1");
		assertEquals("请输入提现密码", hint());
		type("123456");
		waitForToast("提现成功");
		assertFalse(popup().isShowing());
		assertEquals(before - 10, me().getDouble("balance"), 0.001);
	}

	/** The first pay password is asked twice and saved; changing it asks the old one, then the new one twice. */
	@Test
	public void payPasswordIsSetThenChanged() throws Exception {
		// A fresh user has no pay password, so the first withdrawal asks to set one and needs two
		// matching entries.
		freshUser();
		Page page = mine(HomeTabTest.home());
		withdraw(page, "1");
		assertEquals("设置提现密码", hint());
		type("111111");
		assertEquals("请再次输入提现密码", hint());
		type("111111");
		waitForToast("提现密码设置成功");
		assertEquals("111111", MySelfInfo.getInstance().getWithdrawalPassword());
		assertEquals("111111", me().getString("withdrawalPassword"));

		// Type "2" with a password already set takes three entries: the old password, the new one,
		// and the new one again.
		withdraw(page, "2");
		assertEquals("请输入旧密码", hint());
		type("111111");
		assertEquals("请输入新的提现密码", hint());
		type("222222");
		assertEquals("请再次输入新的提现密码", hint());
		type("222222");
		// This step shows no toast, so the test waits for the popup to close instead.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !MyPopuWindow.isShowing();
			}
		});
		assertEquals("222222", MySelfInfo.getInstance().getWithdrawalPassword());
		assertEquals("222222", me().getString("withdrawalPassword"));
	}

	/** A wrong pay password is refused before any request; two different new passwords are not saved. */
	@Test
	public void payPasswordRefusals() throws Exception {
		login("13800000002", "123456");
		Page page = mine(HomeTabTest.home());
		double before = me().getDouble("balance");
		withdraw(page, "1");
		Dialog lastDialog = ShadowDialog.getLatestDialog();
		type("000000");
		settle();
		assertEquals("您输入的提现密码不正确", ShadowToast.getTextOfLatestToast());
		assertSame(lastDialog, ShadowDialog.getLatestDialog());
		assertTrue(popup().isShowing());
		assertEquals(before, me().getDouble("balance"), 0.001);

		// The cached profile of the first user is dropped before freshUser switches accounts.
		MySelfInfo.setInstance(null);
		freshUser();
		withdraw(page, "1");
		type("111111");
		type("222222");
		settle();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("", MySelfInfo.getInstance().getWithdrawalPassword());
		assertEquals("", me().getString("withdrawalPassword"));
	}
}
