/*
 * Checks which screen LaunchActivity opens: the login screen when no user is saved, the tab home
 * when one is. In the logged-out case the login screen is also rendered with native graphics,
 * saved as a picture and its texts printed.
 */
package com.gartezo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gartezo.community.domain.Cuser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher of the manifest picks the first screen. The README's start command runs this. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void loggedOutStartsAtLogin() throws Exception {
		Intent next = next(start(LaunchActivity.class, null));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity first = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// The class-level native graphics mode lets Robolectric draw real pixels for the saved
		// picture.
		shot(first, "start.png");
		String shown = texts(first.getWindow().getDecorView());
		System.out.println("First screen " + first.getClass().getSimpleName() + ", against " + server.url()
				+ ", shows:\n" + shown);
		assertTrue(shown.contains("登录"));
	}

	@Test
	public void loggedInStartsAtHome() throws Exception {
		Cuser me = login("zhangsan");
		assertNotNull(me);
		// A new start of the app restores the saved user.
		MyApp.cuser = null;
		((MyApp) RuntimeEnvironment.getApplication()).onCreate();
		assertEquals(me.getUserId(), MyApp.cuser.getUserId());
		Intent next = next(start(LaunchActivity.class, null));
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
