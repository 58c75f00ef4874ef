/*
 * Logs an exception with its stack trace at error level under the tag community.
 */
package com.gartezo.community.util;

import android.util.Log;

public class LogUtil {

	public static void errorLog(Exception e) {
		Log.e("community", "", e);
	}
}
