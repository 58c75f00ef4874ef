/*
 * Formats times for lists and detail lines with three shared patterns; mDateYMDHH is public
 * because the date picker dialog writes and reads its text with it.
 */
package com.gartezo.community.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static SimpleDateFormat mDateYMDHH = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat mDateYMD = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat mDateMD = new SimpleDateFormat("MM-dd HH:mm");

	/** How long ago, for a list: 刚刚, x分钟前, x小时前, 昨天, then the date. */
	public static String dayToNow(long time) {
		// Counts whole minutes, truncated: 119 minutes shows 1小时前, and a time in the future gives
		// a negative count and shows 刚刚.
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 48 * 60) {
			return "昨天";
		}
		return mDateMD.format(new Date(time));
	}

	public static String dayFromTime(long time) {
		return mDateYMD.format(new Date(time));
	}
}
