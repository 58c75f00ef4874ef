/*
 * Has no layout of its own: onCreate builds and sends the request straight from the intent while a
 * progress dialog shows. The reply closes the screen whatever its code, so the caller receives
 * RESULT_OK with the user only on success and the default cancelled result otherwise.
 */
package com.gartezo.community;

import android.content.Intent;
import android.os.Bundle;

import com.gartezo.community.baiduMap.LocationObject;
import com.gartezo.community.domain.Cuser;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.MD5;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Sends the registration with what the earlier steps hand on (name, password, sex, community,
 * optional avatar file) and returns the new user as "cuser" with RESULT_OK.
 */
public class RegisterFinishActivity extends BackActivity {

	private static final String HOST_REGISTER = CommonUtil.HOST + "/api/register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The chosen community is required here; its id and name are sent as poiUid and poiTitle.
		LocationObject community = (LocationObject) intent.getSerializableExtra("data");
		RequestParams params = new RequestParams();
		params.put("userName", intent.getStringExtra("userName"));
		// The password arrives as typed and is hashed here, as LoginActivity does for login.
		params.put("password", MD5.MD5Encode(intent.getStringExtra("password")));
		params.put("sex", intent.getIntExtra("sex", 0));
		params.put("poiUid", community.id);
		params.put("poiTitle", community.name);
		String filePath = intent.getStringExtra("filePath");
		// The avatar is optional. If the path points to a missing file, the exception is caught
		// and registration goes ahead without a picture.
		try {
			if (filePath != null)
				params.put("lavatar", new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		showProgressBar(true, "正在注册...");
		postNetwork(HOST_REGISTER, params, HOST_REGISTER);
	}

	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
		super.parseJson(code, response, tag, pos, data);
		if (code == 0) {
			Intent result = new Intent();
			result.putExtra("cuser", JsonUtil.parseObject(response, Cuser.class));
			setResult(RESULT_OK, result);
		}
		// finish also runs on failure, after super has shown the error toast.
		finish();
	}
}
