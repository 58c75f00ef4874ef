/*
 * Sets up the process before any activity runs. It records the screen width in pixels and in dp
 * (for example, 1080 px at density 3.0 gives 360 dp) and hands the density to CommonUtil. It then
 * starts the image loader with default settings, restores the saved login, and starts the chat
 * layer with that user's id, or with null if no one is logged in.
 */
package com.gartezo.community;

import android.app.Application;
import android.util.DisplayMetrics;

import com.gartezo.community.chat.HuanXinHelper;
import com.gartezo.community.domain.Cuser;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApp extends Application {

	/** The logged-in user, restored at start; null when logged out. */
	public static Cuser cuser;
	public static int sWidthPix;
	public static int sWidthDp;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sWidthPix = dm.widthPixels;
		sWidthDp = (int) (dm.widthPixels / dm.density);
		CommonUtil.density = dm.density;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		cuser = DataHelper.loadLogin(this);
		HuanXinHelper.getInstance().init(this, cuser == null ? null : cuser.getUserId());
	}
}
