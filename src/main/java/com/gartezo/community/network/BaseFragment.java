/*
 * Gives fragments the same request helpers as the activities. Each helper passes the fragment
 * itself as the NetworkImpl callback, so replies arrive at parseJson and are dropped once isAlive
 * turns false. Each fragment also owns one loading dialog and one ImageLoadTool.
 */
package com.gartezo.community.network;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartezo.community.util.ImageLoadTool;
import com.gartezo.community.util.JsonUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/** Base of the app's fragments: the network calls of the activities, replies dropped once detached. */
public class BaseFragment extends Fragment implements NetworkImpl.Callback {

	protected LayoutInflater mInflater;
	private ProgressDialog mProgressDialog;
	private final ImageLoadTool imageLoadTool = new ImageLoadTool();

	public BaseFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach, so mInflater is null until the fragment is first attached.
		mInflater = LayoutInflater.from(activity);
	}

	/**
	 * The fragment must be attached here, because getActivity() is passed on as the context and
	 * NetworkImpl reads its application context.
	 */
	public void getNetwork(String url, String tag) {
		NetworkImpl.get(getActivity(), url, this, tag);
	}

	public void postNetwork(String url, RequestParams params, String tag, int pos, Object data) {
		NetworkImpl.post(getActivity(), url, params, this, tag, pos, data);
	}

	public void getMapNetWork(String url, String tag) {
		NetworkImpl.getMap(getActivity(), url, this, tag);
	}

	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
	}

	@Override
	public boolean isAlive() {
		// getActivity() returns null after detach, so either test catches a fragment that is gone.
		return getActivity() != null && !isDetached();
	}

	public void showErrorMsg(int code, JSONObject json) {
		// Falls back to a text that carries the code: for example, code 500 with a null json shows
		// 操作失败(500).
		String msg = json == null ? null : JsonUtil.getErrorMsg(json);
		Toast toast = Toast.makeText(getActivity(), msg == null || msg.isEmpty() ? "操作失败(" + code + ")" : msg,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showDialogLoading() {
		// Created once and reused, so repeated calls show the same dialog instead of stacking new
		// ones.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("正在加载...");
		}
		mProgressDialog.show();
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public ImageLoadTool getImageLoad() {
		return imageLoadTool;
	}

	public void iconfromNetwork(ImageView view, String url) {
		imageLoadTool.loadImage(view, url);
	}

	public void imagefromNetwork(ImageView view, String url, DisplayImageOptions options) {
		// Unlike iconfromNetwork, this calls the shared ImageLoader directly and uses the caller's
		// options.
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
