package com.gartezo.community.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.MD5;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/** Changes the password; the server checks the old one. RESULT_OK once changed. */
public class SetPasswordActivity extends BackActivity {

	private static final String HOST_SET_PASSWORD = CommonUtil.HOST + "/api/user/password";
	private EditText oldPassword, newPassword, confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		setTitle("修改密码");
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword);
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pw = newPassword.getText().toString();
				if (pw.length() < 6 || pw.length() > 16) {
					showMiddleToast("密码格式不符合要求");
				} else if (!pw.equals(confirmPassword.getText().toString())) {
					showMiddleToast("两次密码不一致，请重新输入");
				} else {
					RequestParams params = new RequestParams();
					params.put("oldPassword", MD5.MD5Encode(oldPassword.getText().toString()));
					params.put("newPassword", MD5.MD5Encode(pw));
					showProgressBar(true);
					postNetwork(HOST_SET_PASSWORD, params, HOST_SET_PASSWORD);
				}
			}
		});
	}

	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
		super.parseJson(code, response, tag, pos, data);
		if (code == 0) {
			showMiddleToast("密码修改成功");
			setResult(RESULT_OK);
			finish();
		}
	}
}
