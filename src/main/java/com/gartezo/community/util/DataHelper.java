package com.gartezo.community.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.gartezo.community.domain.Cuser;
import com.gartezo.community.network.NetworkImpl;

/** What the app keeps between starts: the logged-in user (its session is the client's cookie). */
public class DataHelper {

	private static final String FILE = "data";
	private static final String KEY_USER = "cuser";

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

	public static void loginOut(Context context) {
		prefs(context).edit().remove(KEY_USER).commit();
		NetworkImpl.clearSession(context);
	}
}
