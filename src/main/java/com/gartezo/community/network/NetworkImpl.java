/*
 * Sends every request through one shared AsyncHttpClient and turns every outcome into exactly one
 * parseJson call on the screen's Callback. get and post differ only in the HTTP verb, and getMap
 * rewrites the host before calling get. The handler maps the library's four outcomes: a JSON
 * object passes through with its code, and everything else becomes a made-up failure reply built
 * by fail. deliver is the single exit, and it drops replies meant for screens that are gone.
 */
package com.gartezo.community.network;

import android.content.Context;

import com.gartezo.community.util.CommonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The one HTTP client of the activities and fragments. The login session is a cookie, kept in a
 * store that outlives the app, so no request carries a user id. Each reply reaches
 * {@link Callback#parseJson} on the main thread with the reply's "code"; a transport failure
 * comes back with a non-zero code and a message to show.
 */
public class NetworkImpl {

	public interface Callback {
		void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException;

		/** False once the screen is gone: its replies are dropped. */
		boolean isAlive();
	}

	public static final int NETWORK_ERROR = -1;

	private static AsyncHttpClient client;
	private static PersistentCookieStore cookieStore;
	private static Context appContext;

	public static AsyncHttpClient getClient(Context context) {
		// Rebuilt on first use, or when a different application context arrives. The new
		// PersistentCookieStore reads the cookies saved earlier, so the session survives the
		// rebuild.
		if (client == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			cookieStore = new PersistentCookieStore(appContext);
			client = new AsyncHttpClient();
			client.setCookieStore(cookieStore);
		}
		return client;
	}

	/** Forgets the login session. */
	public static void clearSession(Context context) {
		// getClient runs first so that cookieStore exists even when no request has been made yet.
		getClient(context);
		cookieStore.clear();
	}

	public static void get(Context context, String url, Callback cb, String tag) {
		// GET callers cannot pass pos or data, so parseJson receives 0 and null for them.
		getClient(context).get(context, url, handler(cb, tag, 0, null));
	}

	public static void post(Context context, String url, RequestParams params, Callback cb, String tag, int pos, Object data) {
		getClient(context).post(context, url, params, handler(cb, tag, pos, data));
	}

	/** Map searches go to the map search host that the setting names, their JSON handed on untouched. */
	public static void getMap(Context context, String url, Callback cb, String tag) {
		get(context, url.replaceFirst("^https?://[^/]+", CommonUtil.MAP_HOST), cb, tag);
	}

	/**
	 * Builds a new handler for each request, capturing tag, pos and data so the reply can be
	 * matched to its request.
	 */
	private static JsonHttpResponseHandler handler(final Callback cb, final String tag, final int pos, final Object data) {
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A JSON object without a "code" field is delivered with code 0. The HTTP status
				// is ignored, so a 500 whose body is a JSON object still reaches parseJson with
				// that object's code.
				deliver(cb, response.optInt("code", 0), response, tag, pos, data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				fail(cb, tag, pos, data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				fail(cb, tag, pos, data);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A success whose body reaches this text-only callback is treated like a transport
				// failure.
				fail(cb, tag, pos, data);
			}
		};
	}

	private static void fail(Callback cb, String tag, int pos, Object data) {
		// The body carries code -1 and a message, so a screen can show it through its usual error
		// path.
		JSONObject json = new JSONObject();
		try {
			json.put("code", NETWORK_ERROR);
			json.put("msg", "网络连接失败，请稍后重试");
		} catch (JSONException ignored) {
		}
		deliver(cb, NETWORK_ERROR, json, tag, pos, data);
	}

	private static void deliver(Callback cb, int code, JSONObject json, String tag, int pos, Object data) {
		// Checked just before delivery, so a screen closed while its request was in flight never
		// sees the reply.
		if (!cb.isAlive())
			return;
		try {
			cb.parseJson(code, json, tag, pos, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
