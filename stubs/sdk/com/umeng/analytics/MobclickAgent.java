/*
 * Stand-in for Umeng analytics (MobclickAgent), an outside service that can't be had here:
 * the calls the app makes, recording nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
