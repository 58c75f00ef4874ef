/*
 * Final step of a password reset: takes the phone, SMS code and tk passed from
 * ResetPasswordActivity and validates a new password typed twice. It then posts the hashed
 * password together with those three values to the reset endpoint. The request is tagged with its
 * URL so parseJson can recognise the reply. Success opens LoginActivity and closes this screen;
 * failure shows the server's message and leaves the form for another try.
 */
package com.gartezo.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.MD5;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFinishAcivity extends BackActivity {

	/**
	 * Serves as both the request URL and the reply tag.
	 */
	private String HOST_FORGETPWD_RESETS = CommonUtil.HOST + "/api/forgetpwd/reset";
	private String phone, code, tk;
	private String password, confassword;
	private EditText editPassword, confirmPassword;
	private Button btnCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_finish);

		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
		tk = intent.getStringExtra("tk");

		editPassword = (EditText) findViewById(R.id.editPassword);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword);

		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(ResetPasswordFinishAcivity.this,
						"resetPasswordPageSubmit");
				// Checks run in order: not empty, both entries equal, then length from 6 to 16
				// inclusive; e.g. "abc12" in both fields passes the first two but fails the length
				// check.
				if (editPassword.getText().toString().length() != 0) {
					if (editPassword.getText().toString()
							.equals(confirmPassword.getText().toString())) {
						if (editPassword.getText().toString().length() >= 6
								&& editPassword.getText().toString().length() <= 16) {
							showProgressBar(true);
							// Only the MD5.MD5Encode result of the entered text is sent as
							// newPassword, never the plain text.
							String password = MD5.MD5Encode(editPassword
									.getText().toString());
							RequestParams params = new RequestParams();
							params.put("phone", phone);
							params.put("code", code);
							params.put("tk", tk);
							params.put("newPassword", password);
							postNetwork(HOST_FORGETPWD_RESETS, params,
									HOST_FORGETPWD_RESETS);

						} else {
							Toast.makeText(ResetPasswordFinishAcivity.this,
									"密码格式不符合要求", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(ResetPasswordFinishAcivity.this,
								"两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
						// A mismatch clears both fields so that they are typed again together.
						editPassword.setText("");
						confirmPassword.setText("");
					}

				} else {
					Toast.makeText(ResetPasswordFinishAcivity.this,
							"密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,
			Object data) throws JSONException {
		if (tag.equals(HOST_FORGETPWD_RESETS)) {
			// 0 marks success; both branches hide the progress bar that was shown before posting.
			if (code == 0) {
				showProgressBar(false);
				Intent intent = new Intent(ResetPasswordFinishAcivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();

			} else {
				String msg = JsonUtil.getErrorMsg(respanse);
				showMiddleToast(msg);
				showProgressBar(false);

			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home starts a fresh ResetPasswordActivity, so the phone number and code have to be
			// entered again.
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			startActivity(intent);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
