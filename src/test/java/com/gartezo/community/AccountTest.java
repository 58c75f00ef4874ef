/*
 * Drives the account screens end to end under Robolectric against AppTest's test server. It covers
 * registration with a sex and a searched community, a password reset by SMS code, the settings
 * switch and password change, and logout. Screens are chained by hand: next gives the intent an
 * activity started, start launches its target, and receiveResult passes a finished screen's result
 * back. Tests that change a stored password reset the hash to the MD5 of 123456 in a finally
 * block, so a failed assertion does not leave the account changed.
 */
package com.gartezo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.easemob.chat.EMChatManager;
import com.gartezo.community.baiduMap.LocationSearchActivity;
import com.gartezo.community.chat.HuanXinHelper;
import com.gartezo.community.cuser.AboutUsActivity;
import com.gartezo.community.cuser.contact.AddFriendActivity;
import com.gartezo.community.setting.SetPasswordActivity;
import com.gartezo.community.setting.SettingActivity;
import com.gartezo.community.util.DataHelper;
import com.gartezo.community.util.MD5;
import com.gartezo.community.network.NetworkImpl;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.protocol.ClientContext;
import cz.msebera.android.httpclient.cookie.Cookie;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * Sets the text directly, which fires any text watchers as typing would.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** A tap on the rows that react to touches only. */
	private static void touch(Activity a, int id) {
		// Sends only ACTION_UP at (0, 0), with no DOWN before it, so these rows must act on the up
		// event alone.
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static Intent result(Activity a) {
		// The intent the activity passed to setResult, or null if it has not set one.
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void registerWithSexAndSearchedCommunityLogsTheNewUserIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.editName, "zhaoliu");
		type(login, R.id.editPassword, "654321");
		// The register link carries the typed name into the second step, as the next assertion
		// checks.
		login.findViewById(R.id.tv_register).performClick();
		Intent toSecond = next(login);
		assertEquals("zhaoliu", toSecond.getStringExtra("userName"));
		RegisterSecondActivity second = start(RegisterSecondActivity.class, toSecond);

		// Next is refused while no sex is chosen.
		shadowOf(second).clickMenuItem(0);
		assertNull(next(second));

		second.findViewById(R.id.editSex).performClick();
		// Picks item 1 of the sex dialog; the stored sex is checked to be 1 at the end.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		second.findViewById(R.id.editCommunity).performClick();
		Intent toSearch = next(second);
		// The flag marks this search as part of registration; the search is then expected to
		// finish with a result rather than stay open.
		assertEquals(LocationSearchActivity.REGISTER, toSearch.getIntExtra("flag", 0));
		final LocationSearchActivity search = start(LocationSearchActivity.class, toSearch);
		type(search, R.id.editSearch, "阳光");
		search.findViewById(R.id.btnSearch).performClick();
		final ListView places = (ListView) search.findViewById(R.id.listView);
		// The search answers asynchronously, so the test waits until the list holds the two places
		// the server returns for this text.
		await(() -> places.getCount() == 2);
		// populateItems makes the ListView create its row views so that texts can read them.
		shadowOf(places).populateItems();
		assertTrue(texts(places).contains("阳光新城"));
		shadowOf(places).performItemClick(0);
		assertTrue(search.isFinishing());
		shadowOf(second).receiveResult(toSearch, Activity.RESULT_OK, result(search));
		// Row 0 was picked, so its title comes back as the community, not the other place checked
		// above.
		assertEquals("阳光花园", ((TextView) second.findViewById(R.id.textCommunity)).getText().toString());

		shadowOf(second).clickMenuItem(0);
		Intent toFinish = next(second);
		final RegisterFinishActivity finish = start(RegisterFinishActivity.class, toFinish);
		// RegisterFinishActivity registers and finishes on its own; its result is then relayed up
		// the chain, from finish to second and from second to login.
		await(() -> finish.isFinishing());
		shadowOf(second).receiveResult(toFinish, shadowOf(finish).getResultCode(), result(finish));
		assertTrue(second.isFinishing());
		shadowOf(login).receiveResult(toSecond, Activity.RESULT_OK, result(second));

		assertEquals("zhaoliu", MyApp.cuser.getUserName());
		assertEquals("阳光花园", server.find("users", "userName", "zhaoliu").getString("poiTitle"));
		assertEquals(1, server.find("users", "userName", "zhaoliu").getIntValue("sex"));
		// Once the relayed result arrives, the login screen goes on to the main tabs.
		assertEquals(TabMainActivity.class.getName(), next(login).getComponent().getClassName());
		// The new user is removed from the test server so the test can run again without a
		// duplicate name.
		server.table("users").remove(server.find("users", "userName", "zhaoliu"));
	}

	@Test
	public void resetPasswordBySmsCodeThenLoginWithTheNewOne() throws Exception {
		final ResetPasswordActivity reset = start(ResetPasswordActivity.class, null);
		View commit = reset.findViewById(R.id.btn_commit);
		// A short phone asks for no code.
		type(reset, R.id.editPhone, "1380000000");
		reset.findViewById(R.id.verifyCode).performClick();
		// The button stays enabled because the 10-digit number is refused before any code is
		// requested.
		assertTrue(reset.findViewById(R.id.verifyCode).isEnabled());

		type(reset, R.id.editPhone, "13800000003");
		reset.findViewById(R.id.verifyCode).performClick();
		// The code is created on the test server, which is also where the test reads it from.
		await(() -> server.find("smsCodes", "phone", "13800000003") != null);
		// The button is disabled once a code has been sent.
		assertFalse(reset.findViewById(R.id.verifyCode).isEnabled());
		type(reset, R.id.editVerifyCode, "12345");
		// A wrong code keeps commit disabled; typing the server's code enables it.
		assertFalse(commit.isEnabled());
		type(reset, R.id.editVerifyCode, server.find("smsCodes", "phone", "13800000003").getString("code"));
		assertTrue(commit.isEnabled());
		commit.performClick();
		await(() -> reset.isFinishing());

		ResetPasswordFinishAcivity fin = start(ResetPasswordFinishAcivity.class, next(reset));
		type(fin, R.id.editPassword, "abcdef");
		type(fin, R.id.confirmPassword, "abcdeg");
		fin.findViewById(R.id.btn_commit).performClick();
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// A mismatch clears the password field, so both fields are typed again below.
		assertEquals("", ((TextView) fin.findViewById(R.id.editPassword)).getText().toString());
		type(fin, R.id.editPassword, "abcdef");
		type(fin, R.id.confirmPassword, "abcdef");
		fin.findViewById(R.id.btn_commit).performClick();
		await(() -> fin.isFinishing());
		// After the reset the app returns to the login screen, where the new password logs in.
		assertEquals(LoginActivity.class.getName(), next(fin).getComponent().getClassName());
		try {
			final LoginActivity login = start(LoginActivity.class, null);
			type(login, R.id.editName, "wangwu");
			type(login, R.id.editPassword, "abcdef");
			login.findViewById(R.id.btn_login).performClick();
			await(() -> login.isFinishing());
			assertEquals("wangwu", MyApp.cuser.getUserName());
		} finally {
			// Puts the old password's hash back even when the login fails.
			server.find("users", "userName", "wangwu").put("password", MD5.MD5Encode("123456"));
		}
	}

	/**
	 * Finds the main screen's options item titled 设置 and calls onOptionsItemSelected with it
	 * directly; item stays null if no title matches.
	 */
	private static SettingActivity openSettings() throws Exception {
		TabMainActivity tab = start(TabMainActivity.class, null);
		MenuItem item = null;
		android.view.Menu menu = shadowOf(tab).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if ("设置".equals(menu.getItem(i).getTitle().toString()))
				item = menu.getItem(i);
		tab.onOptionsItemSelected(item);
		return start(SettingActivity.class, next(tab));
	}

	@Test
	public void settingsSwitchChangePasswordAndAbout() throws Exception {
		login("lisi");
		SettingActivity settings = openSettings();
		// Turning message notifications off is stored in the preferences file pushswitch and
		// passed on to the chat SDK's options.
		settings.findViewById(R.id.switch_message).performClick();
		assertFalse(settings.getSharedPreferences("pushswitch", 0).getBoolean("isOpen", true));
		assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());

		touch(settings, R.id.ll_aboutus);
		Activity about = start(AboutUsActivity.class, next(settings));
		// texts gathers the text shown in the window, which must include 版本.
		assertTrue(texts(about.getWindow().getDecorView()).contains("版本"));

		touch(settings, R.id.ll_modifypwd);
		Intent toSet = next(settings);
		final SetPasswordActivity set = start(SetPasswordActivity.class, toSet);
		type(set, R.id.oldPassword, "123456");
		type(set, R.id.newPassword, "654321");
		type(set, R.id.confirmPassword, "654321");
		set.findViewById(R.id.btn_commit).performClick();
		try {
			await(() -> set.isFinishing());
			// The server stores the MD5 hex of the new password.
			assertEquals(MD5.MD5Encode("654321"), server.find("users", "userName", "lisi").getString("password"));
		} finally {
			server.find("users", "userName", "lisi").put("password", MD5.MD5Encode("123456"));
		}
		shadowOf(settings).receiveResult(toSet, Activity.RESULT_OK, result(set));
		// A successful password change also closes the settings screen once its result arrives.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logoutEndsSessionAndAppStartsLoggedOut() throws Exception {
		login("zhangsan");
		// The client's cookie store, read before logout so that the old session cookies can be put
		// back afterwards.
		CookieStore cookies = (CookieStore) NetworkImpl.getClient(RuntimeEnvironment.getApplication()).getHttpContext()
				.getAttribute(ClientContext.COOKIE_STORE);
		List<Cookie> session = cookies.getCookies();
		final SettingActivity settings = openSettings();
		touch(settings, R.id.loginOut);
		// Logout asks for confirmation, and the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> settings.isFinishing());
		// The server has ended the session: the old cookie no longer identifies the user.
		for (Cookie c : session)
			cookies.addCookie(c);
		// A screen that needs a login is opened with the old cookies restored; the toast shows
		// that the server no longer accepts them.
		start(AddFriendActivity.class, null);
		await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The cookies are emptied again so that the restored session does not reach later tests.
		cookies.clear();
		// Logout also closes the main tab screen, reached through its static instance, and opens
		// the login screen.
		assertTrue(TabMainActivity.instance.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
		// The chat login, the in-memory user and the saved user are all gone.
		assertNull(HuanXinHelper.getInstance().getModel().getCurrentUsernName());
		assertNull(MyApp.cuser);
		assertNull(DataHelper.loadLogin(settings));
		// A fresh start now goes straight to login, since DataHelper.loadLogin returns null.
		assertEquals(LoginActivity.class.getName(), next(start(LaunchActivity.class, null)).getComponent().getClassName());
	}
}
