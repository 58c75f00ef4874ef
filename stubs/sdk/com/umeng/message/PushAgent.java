/*
 * Stand-in for Umeng push (PushAgent), an outside service that can't be had here:
 * the calls the app makes, doing nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void onAppStart() {
	}

	/**
	 * Always true here, while Umeng's call removes the alias remotely.
	 */
	public boolean removeAlias(String alias, String type) throws Exception {
		return true;
	}
}
