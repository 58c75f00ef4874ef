/*
 * Stand-in for the Baidu map SDK's SDKInitializer, which can't be had here: the stand-in map needs
 * no set-up, so initialising does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
