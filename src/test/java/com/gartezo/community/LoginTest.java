/*
 * Checks the login screen against the stub server. A seeded user logs in by phone number and
 * becomes MyApp.cuser. A wrong password keeps the screen open with the server's message and no
 * user, and an empty password is refused before any request.
 */
package com.gartezo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void loginWithSeededUserOpensHome() throws Exception {
		// A phone number is accepted as the login name; this one is expected to be lisi, id 2.
		login("13800000002");
		assertEquals("lisi", MyApp.cuser.getUserName());
		assertEquals(Integer.valueOf(2), MyApp.cuser.getUserId());
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		final LoginActivity a = start(LoginActivity.class, null);
		((TextView) a.findViewById(R.id.editName)).setText("zhangsan");
		((TextView) a.findViewById(R.id.editPassword)).setText("wrong");
		a.findViewById(R.id.btn_login).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(MyApp.cuser);
	}

	@Test
	public void emptyPasswordIsRefusedBeforeSending() {
		LoginActivity a = start(LoginActivity.class, null);
		((TextView) a.findViewById(R.id.editName)).setText("zhangsan");
		a.findViewById(R.id.btn_login).performClick();
		// No await: the empty-password refusal is expected within the click itself.
		assertEquals(a.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
	}
}
