/*
 * Reads the data field of a server answer with fastjson, as a list or as an object, and reads the
 * msg field for errors.
 */
package com.gartezo.community.util;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the server's envelope {"code", "msg", "data"}. */
public class JsonUtil {

	public static <T> List<T> parseArray(JSONObject response, Class<T> clazz) {
		String data = response.optString("data", null);
		// A missing data field, a JSON null (which optString gives as the text null) or empty text
		// returns an empty list, so callers can iterate without a null check.
		if (data == null || data.equals("null") || data.isEmpty()) {
			return new ArrayList<T>();
		}
		return JSON.parseArray(data, clazz);
	}

	public static <T> T parseObject(JSONObject response, Class<T> clazz) {
		String data = response.optString("data", null);
		if (data == null || data.equals("null") || data.isEmpty()) {
			return null;
		}
		return JSON.parseObject(data, clazz);
	}

	public static String getErrorMsg(JSONObject response) {
		// Returns empty text when the answer has no msg.
		return response.optString("msg", "");
	}
}
