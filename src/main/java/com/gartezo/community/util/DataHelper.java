package com.gartezo.community.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.gartezo.community.domain.ActivityDraft;
import com.gartezo.community.domain.Cuser;
import com.gartezo.community.domain.SecondHandDraft;
import com.gartezo.community.network.NetworkImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** What the app keeps between starts: the logged-in user (its session is the client's cookie). */
public class DataHelper {

	private static final String FILE = "data";
	private static final String KEY_USER = "cuser";
	private static final String KEY_ACTIVITY_DRAFT = "activity_draft";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void saveLogin(Context context, Cuser cuser) {
		prefs(context).edit().putString(KEY_USER, JSON.toJSONString(cuser)).commit();
	}

	/** The saved user, or null when logged out. */
	public static Cuser loadLogin(Context context) {
		String s = prefs(context).getString(KEY_USER, null);
		return s == null ? null : JSON.parseObject(s, Cuser.class);
	}

	/** The kept event form; an empty one when none is kept. */
	public static ActivityDraft loadActivityDraft(Context context) {
		String s = prefs(context).getString(KEY_ACTIVITY_DRAFT, null);
		try {
			return s == null ? new ActivityDraft() : (ActivityDraft) new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT))).readObject();
		} catch (Exception e) {
			return new ActivityDraft();
		}
	}

	public static void saveActivityDraft(Context context, ActivityDraft draft) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(draft);
			prefs(context).edit().putString(KEY_ACTIVITY_DRAFT, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		} catch (IOException e) {
			LogUtil.errorLog(e);
		}
	}

	public static void loginOut(Context context) {
		prefs(context).edit().remove(KEY_USER).commit();
		NetworkImpl.clearSession(context);
	}

	/** The second-hand item left unposted, or an empty draft. */
	public static SecondHandDraft loadSecondHandDraft(Context context) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), "secondHandDraft")))) {
			return (SecondHandDraft) in.readObject();
		} catch (Exception e) {
			return new SecondHandDraft();
		}
	}

	public static void saveSecondeHand(Context context, SecondHandDraft draft) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "secondHandDraft")))) {
			out.writeObject(draft);
		} catch (Exception e) {
			LogUtil.errorLog(e);
		}
	}
}
