/*
 * Shared harness for the Robolectric tests: a static StubServer is created once and its URL is put
 * into the community.host and community.maphost properties. Subclasses then build activities with
 * start or login, and pump the main looper with await until the replies from the HTTP client's
 * worker threads have been handled. They read results through next, texts and shot, and after
 * every test cancelRequests stops the client's pending work. The server and its tables are static
 * and outlive each test, so a test that adds rows removes them itself.
 */
package com.gartezo.community;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartezo.community.domain.Cuser;
import com.gartezo.community.network.NetworkImpl;
import com.gartezo.community.util.DataHelper;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub server runs in-process on a free port and the app's settings
 * point at it before any app class reads them; screens are driven until their replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Only the first class to run creates the server; later ones keep the same instance and
		// whatever its tables hold.
		if (server == null) {
			server = new StubServer(0);
			System.setProperty("community.host", server.url());
			System.setProperty("community.maphost", server.url());
		}
	}

	/**
	 * Replies still on their way belong to the test that asked: none reaches the next one. The
	 * client's threads end here, so what they posted is dropped with the main looper's queue.
	 */
	@After
	public void cancelRequests() throws InterruptedException {
		AsyncHttpClient client = NetworkImpl.getClient(RuntimeEnvironment.getApplication());
		client.cancelAllRequests(true);
		client.getThreadPool().shutdown();
		// Waits at most 10 seconds and ignores whether the pool really ended, so a stuck request
		// does not fail the test here.
		client.getThreadPool().awaitTermination(10, TimeUnit.SECONDS);
	}

	/** Runs the main looper until cond holds; the HTTP replies come on other threads. */
	protected static void await(Callable<Boolean> cond) throws Exception {
		// 1500 rounds of idle plus a 10 ms sleep give roughly 15 seconds before the test fails.
		// The condition is checked right after each idle, so a reply already posted is seen
		// without sleeping.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			Thread.sleep(10);
		}
		fail("timed out waiting");
	}

	/** Logs in as a seeded user through the login screen, as the app does. */
	protected static Cuser login(String name) throws Exception {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) a.findViewById(R.id.editName)).setText(name);
		((TextView) a.findViewById(R.id.editPassword)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		// Success finishes the login screen; if it never finishes, await fails after its timeout.
		// The user is then read back from what the app stored.
		await(() -> a.isFinishing());
		return DataHelper.loadLogin(RuntimeEnvironment.getApplication());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that a screen started last. */
	protected static Intent next(Activity a) {
		// Robolectric removes the intent it returns, so two calls give two different starts, or
		// null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Draws a screen into the PNG file target/name (needs @GraphicsMode NATIVE). */
	protected static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		new File("target").mkdirs();
		try (FileOutputStream o = new FileOutputStream("target/" + name)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** All the texts a view tree shows, in order. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Walks depth-first, parents before children. Only shown views count, so anything under a
		// hidden ancestor is skipped, and every text ends with a newline: a group holding
		// TextViews A and B gives "A\nB\n".
		if (v instanceof TextView && v.isShown())
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
