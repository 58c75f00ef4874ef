/*
 * Keeps the app's state between starts in two stores. The logged-in user is kept as fastjson text
 * in the private preferences file data. The unposted event and second-hand forms are kept as
 * Java-serialised objects in the app's files directory. loginOut undoes saveLogin and also empties
 * MyApp.cuser and the network session, so all three agree that nobody is logged in.
 */
package com.gartezo.community.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.gartezo.community.MyApp;
import com.gartezo.community.domain.ActivityDraft;
import com.gartezo.community.domain.Cuser;
import com.gartezo.community.domain.SecondHandDraft;
import com.gartezo.community.network.NetworkImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** What the app keeps between starts: the logged-in user (its session is the client's cookie). */
public class DataHelper {

	private static final String FILE = "data";
	private static final String KEY_USER = "cuser";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void saveLogin(Context context, Cuser cuser) {
		// commit writes synchronously, so a loadLogin right after it sees the new user.
		prefs(context).edit().putString(KEY_USER, JSON.toJSONString(cuser)).commit();
	}

	/** The saved user, or null when logged out. */
	public static Cuser loadLogin(Context context) {
		String s = prefs(context).getString(KEY_USER, null);
		// A missing key is the only sign of being logged out; any stored text is parsed back into
		// a Cuser.
		return s == null ? null : JSON.parseObject(s, Cuser.class);
	}

	/** The kept event form; an empty one when none is kept. */
	public static ActivityDraft loadActivityDraft(Context context) {
		// A fresh empty draft is built on each call, so a caller may fill it without affecting any
		// other caller.
		return load(context, "activityDraft", new ActivityDraft());
	}

	public static void saveActivityDraft(Context context, ActivityDraft draft) {
		save(context, "activityDraft", draft);
	}

	public static void loginOut(Context context) {
		// The key is removed rather than overwritten, so loadLogin gives null afterwards.
		prefs(context).edit().remove(KEY_USER).commit();
		MyApp.cuser = null;
		// The saved user, the in-memory user and the session are all cleared here, so no copy of
		// the login is left behind.
		NetworkImpl.clearSession(context);
	}

	/** The second-hand item left unposted, or an empty draft. */
	public static SecondHandDraft loadSecondHandDraft(Context context) {
		return load(context, "secondHandDraft", new SecondHandDraft());
	}

	public static void saveSecondeHand(Context context, SecondHandDraft draft) {
		save(context, "secondHandDraft", draft);
	}

	/** A draft kept in the app's files under name, or empty when none is kept. */
	@SuppressWarnings("unchecked")
	private static <T> T load(Context context, String name, T empty) {
		// A missing file, or a file that no longer reads as a serialised object, ends in the catch
		// and returns the empty draft.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), name)))) {
			return (T) in.readObject();
		} catch (Exception e) {
			return empty;
		}
	}

	private static void save(Context context, String name, Object draft) {
		// FileOutputStream truncates the file, so each save replaces the whole draft; a failure is
		// only logged and the caller is not told.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
			out.writeObject(draft);
		} catch (Exception e) {
			LogUtil.errorLog(e);
		}
	}
}
