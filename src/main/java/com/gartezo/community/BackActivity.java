/*
 * Shared base for the app's screens. onCreate turns on the Up arrow, and onOptionsItemSelected
 * closes the screen when Up is pressed. Requests go through getNetwork and postNetwork with this
 * activity as both the context and the callback, so each reply comes back to parseJson with the
 * tag it was sent with. Subclasses override parseJson and call super first, which drops the
 * progress dialog and reports any failure; they then act on their own tag. Each activity creates
 * one ProgressDialog when it is first needed and reuses it, while all activities share a single
 * ImageLoadTool.
 */
package com.gartezo.community;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartezo.community.network.NetworkImpl;
import com.gartezo.community.util.ImageLoadTool;
import com.gartezo.community.util.JsonUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's screens: the action bar with Up, the network calls whose replies come back in
 * {@link #parseJson}, and the toast, dialog and image helpers.
 */
public class BackActivity extends Activity implements NetworkImpl.Callback {

	protected ActionBar actionBar;
	protected PushAgent mPushAgent;
	private ProgressDialog mProgressDialog;
	/**
	 * Static, so every screen uses the same ImageLoadTool for the life of the process.
	 */
	private static ImageLoadTool imageLoadTool = new ImageLoadTool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPushAgent = PushAgent.getInstance(this);
		actionBar = getActionBar();
		// getActionBar returns null when the theme has no action bar, so the Up arrow is only set
		// when one exists; subclasses that call actionBar directly depend on their theme providing
		// one.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void getNetwork(String url, String tag) {
		NetworkImpl.get(this, url, this, tag);
	}

	public void postNetwork(String url, RequestParams params, String tag) {
		// This is the short form for callers that need no position or extra object; it sends 0 and
		// null in their place.
		NetworkImpl.post(this, url, params, this, tag, 0, null);
	}

	public void postNetwork(String url, RequestParams params, String tag, int pos, Object data) {
		NetworkImpl.post(this, url, params, this, tag, pos, data);
	}

	/** Every reply ends here unless a screen handles it: the dialog goes, a refusal is shown. */
	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
		hideProgressDialog();
		// Code 0 counts as success. Any other code becomes a toast, so subclasses that call super
		// need not report errors themselves.
		if (code != 0) {
			showErrorMsg(code, response);
		}
	}

	@Override
	public boolean isAlive() {
		// Tells the network layer whether this screen can still take a reply; it turns false once
		// the activity is destroyed.
		return !isDestroyed();
	}

	public void showErrorMsg(int code, JSONObject json) {
		String msg = json == null ? null : JsonUtil.getErrorMsg(json);
		// A null reply, or a missing or empty message, falls back to a generic failure text with
		// the code in brackets. For example, code 3 with no message shows the text ending in (3).
		showMiddleToast(msg == null || msg.isEmpty() ? "操作失败(" + code + ")" : msg);
	}

	public void showMiddleToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showMiddleToast(int resId) {
		showMiddleToast(getString(resId));
	}

	/**
	 * Uses the default toast position at the bottom of the screen, unlike showMiddleToast, which
	 * centres it.
	 */
	public void showButtomToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showButtomToast(int resId) {
		showButtomToast(getString(resId));
	}

	public void showProgressBar(boolean show) {
		// With show false this only hides the dialog; with true it shows the dialog with an empty
		// message.
		showProgressBar(show, "");
	}

	public void showProgressBar(int msgResId) {
		showProgressBar(true, getString(msgResId));
	}

	public void showProgressBar(boolean show, String msg) {
		if (!show) {
			hideProgressDialog();
			return;
		}
		// The dialog is created once and reused, so later calls only change its message. Touching
		// outside does not dismiss it, but the back key still can.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	public void showDialogLoading() {
		showProgressBar(true, "正在加载...");
	}

	public void hideProgressDialog() {
		// Does nothing when no dialog was created or it is already hidden, so parseJson can call
		// it on every reply.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showDialog(String title, String msg, DialogInterface.OnClickListener ok) {
		// No cancel listener is given, so the negative button only closes the dialog.
		showDialog(title, msg, ok, null, "确定", "取消");
	}

	public void showDialog(String title, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel, String okText, String cancelText) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).show();
		// This has to run after show(), because the dialog's views, including the title divider,
		// are only built when it is shown.
		dialogTitleLineColor(dialog);
	}

	/** Recolours the holo divider under a shown dialog's title. */
	public void dialogTitleLineColor(Dialog dialog) {
		// getIdentifier returns 0 when the platform has no such resource, and findViewById can
		// return null. In either case the dialog is left as it is.
		int id = getResources().getIdentifier("titleDivider", "id", "android");
		View divider = id == 0 ? null : dialog.findViewById(id);
		if (divider != null) {
			divider.setBackgroundColor(Color.parseColor("#3bbd79"));
		}
	}

	public void umengEvent(String event, String label) {
		MobclickAgent.onEvent(this, event, label);
	}

	public ImageLoadTool getImageLoad() {
		return imageLoadTool;
	}

	public void iconfromNetwork(ImageView view, String url) {
		imageLoadTool.loadImage(view, url);
	}

	public void iconfromImageNetwork(ImageView view, String url) {
		imageLoadTool.loadImage(view, url);
	}

	public void imagefromNetwork(ImageView view, String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
