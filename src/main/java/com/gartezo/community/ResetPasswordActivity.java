/*
 * First step of a password reset: the user enters a phone number, requests an SMS code and submits
 * the phone and code for checking. Both requests go through postNetwork with their endpoint URL as
 * the tag, and the inherited parseJson callback compares that tag to tell the replies apart. A
 * verified code yields a tk value, which is handed to ResetPasswordFinishAcivity together with the
 * phone and code, and this screen then finishes. The countdown on the send button starts with each
 * code request and is stopped whenever either request fails, so the user can ask again.
 */
package com.gartezo.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.gartezo.community.common.MyCountTimer;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.RegisterEditText;
import com.gartezo.community.widget.SimpleTextWatcher;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BackActivity {
	
	/**
	 * Each URL also serves as the request tag, so parseJson matches replies by comparing against
	 * these strings.
	 */
	private String HOST_REQUEST_SMS = CommonUtil.HOST + "/api/requestSMSCode";
	private String HOST_FORGETPWD = CommonUtil.HOST + "/api/forgetpwd";
	private Button verifyCode, commitButton;
	private RegisterEditText editPhone, editVerifyCode;

	private String phone,code;
	public static final int RESULT_FINISH = 210;
	
	MyCountTimer timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		getActionBar().setTitle("返回");

		verifyCode = (Button) findViewById(R.id.verifyCode);
		
		// Countdown bound to the send button, given that button's label text.
		timeCount = new MyCountTimer(verifyCode,"发送验证码");

		editVerifyCode = (RegisterEditText) findViewById(R.id.editVerifyCode);
		editVerifyCode.addTextChangedListener(textWatcher);
		editPhone = (RegisterEditText) findViewById(R.id.editPhone);
		editPhone.addTextChangedListener(textWatcher);
		commitButton = (Button) findViewById(R.id.btn_commit);

		verifyCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an 11-character phone number triggers a request; any other length is
				// ignored silently and the countdown does not start.
				if (editPhone.getText().length() == 11) {
					sendCode(editPhone.getText().toString());
					timeCount.start();
				}
			}
		});

		// Stays disabled until the text watcher sees valid lengths in both fields.
		commitButton.setEnabled(false);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				judgeCode();
			}
		});
	}

	/**
	 * Shared by both input fields, so an edit in either one rechecks the submit button.
	 */
	TextWatcher textWatcher = new SimpleTextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			upateLoginButton();
		}

	};

	/**
	 * Enables submit only when the phone has exactly 11 characters and the code exactly 6; e.g. an
	 * 11-digit phone with a 5-digit code keeps it disabled.
	 */
	private void upateLoginButton() {

		if (editPhone.getText().length() != 11) {
			commitButton.setEnabled(false);
		} else if (editVerifyCode.getText().length() != 6) {
			commitButton.setEnabled(false);
		} else {
			commitButton.setEnabled(true);
		}

	}

	// 请求验证码
	public void sendCode(String phone) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// The code request always sends type "login"; the check in judgeCode sends no type.
		params.put("type", "login");
		postNetwork(HOST_REQUEST_SMS, params, HOST_REQUEST_SMS);
	}

	// 判断验证码是否正确
	public void judgeCode() {
		// Stores the current inputs in the fields before sending; the success branch of parseJson
		// reads the views again instead of using these fields.
		code = editVerifyCode.getText().toString();
		phone = editPhone.getText().toString();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		postNetwork(HOST_FORGETPWD, params, HOST_FORGETPWD);
	}

	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,
			Object data) throws JSONException {

		// 判断验证码是否正确
		if (tag.equals(HOST_FORGETPWD)) {
			// Inside this method code is the result code of the reply, 0 meaning success, and it
			// hides the field of the same name.
			if (code == 0) {
				showProgressBar(false);
				ForgetPassword forgetPassword = JsonUtil.parseObject(respanse,
						ForgetPassword.class);
				CommonUtil.popSoftkeyboard(this, editVerifyCode, false);
				// The tk from the reply is needed by the reset request on the next screen, along
				// with the same phone and code.
				String tk = forgetPassword.getTk();
				String phone = editPhone.getText().toString();
				String smsCode = editVerifyCode.getText().toString();
				Intent intent = new Intent(ResetPasswordActivity.this,
						ResetPasswordFinishAcivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("code", smsCode);
				intent.putExtra("tk", tk);
				startActivity(intent);
				// Finishing removes this step, so the next screen's home button starts a new
				// instance of it.
				finish();

			} else {
				String msg = JsonUtil.getErrorMsg(respanse);
				showMiddleToast(msg);
				showProgressBar(false);
				// Stopping the countdown lets the user request a fresh code after a rejected one.
				timeCount.stop();
			}

		} else if (tag.equals(HOST_REQUEST_SMS)) {
			if (code == 0) {
				showProgressBar(false);

			} else {
				String msg = JsonUtil.getErrorMsg(respanse);
				showMiddleToast(msg);
				showProgressBar(false);
				timeCount.stop();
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
			// Home opens LoginActivity as a new screen without finishing this one.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
