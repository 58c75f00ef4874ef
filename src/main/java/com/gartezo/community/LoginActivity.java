/*
 * Both ways of logging in end in loginDone. A direct login posts the name and hashed password, and
 * parseJson reacts to the reply tagged HOST_LOGIN. Registration passes the typed name and password
 * to RegisterSecondActivity and gets the new user back in onActivityResult. loginDone stores the
 * user in MyApp.cuser and through DataHelper, logs into chat with the user id, and then replaces
 * this screen with the home screen.
 */
package com.gartezo.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gartezo.community.chat.HuanXinHelper;
import com.gartezo.community.domain.Cuser;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DataHelper;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.MD5;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/** Login with a user name or phone and a password; the server's session cookie is kept. */
public class LoginActivity extends BackActivity {

	/**
	 * Serves as both the URL and the reply tag, which is how parseJson recognises the login reply.
	 */
	private static final String HOST_LOGIN = CommonUtil.HOST + "/api/login";
	private static final int REGISTER = 1;

	private EditText editName;
	private EditText editPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The login screen is the root for logged-out users, so the Up arrow that BackActivity
		// turns on is removed here.
		actionBar.setDisplayHomeAsUpEnabled(false);
		editName = (EditText) findViewById(R.id.editName);
		editPassword = (EditText) findViewById(R.id.editPassword);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editName.getText().toString().trim();
				// As with login, registration needs both fields filled. The name is trimmed, but
				// the password is passed on exactly as typed.
				if (name.isEmpty() || editPassword.getText().length() == 0) {
					showMiddleToast(R.string.login_empty);
					return;
				}
				Intent intent = new Intent(LoginActivity.this, RegisterSecondActivity.class);
				intent.putExtra("userName", name);
				intent.putExtra("password", editPassword.getText().toString());
				startActivityForResult(intent, REGISTER);
			}
		});
		findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
			}
		});
	}

	/** A registration that went through logs the new user in. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed registration has no RESULT_OK, so the user simply stays on this
		// screen.
		if (requestCode == REGISTER && resultCode == RESULT_OK && data != null) {
			loginDone((Cuser) data.getSerializableExtra("cuser"));
		}
	}

	private void login() {
		String name = editName.getText().toString().trim();
		String password = editPassword.getText().toString();
		if (name.isEmpty() || password.isEmpty()) {
			showMiddleToast(R.string.login_empty);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userName", name);
		// Only the MD5Encode hash is sent, the same call RegisterFinishActivity applies to the
		// password at registration.
		params.put("password", MD5.MD5Encode(password));
		// BackActivity.parseJson dismisses this dialog when any reply arrives, whether it
		// succeeded or failed.
		showProgressBar(true, getString(R.string.login_going));
		postNetwork(HOST_LOGIN, params, HOST_LOGIN);
	}

	/** The user is in: kept for the next start, then the home screen. */
	protected void loginDone(Cuser cuser) {
		MyApp.cuser = cuser;
		DataHelper.saveLogin(this, cuser);
		HuanXinHelper.getInstance().login(cuser.getUserId());
		startActivity(new Intent(this, TabMainActivity.class));
		// Finishing removes the login screen from the back stack, so Back from the home screen
		// does not return here.
		finish();
	}

	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
		// super runs first to hide the dialog and toast a failure; only a success with the login
		// tag goes on to loginDone.
		super.parseJson(code, response, tag, pos, data);
		if (tag.equals(HOST_LOGIN) && code == 0) {
			loginDone(JsonUtil.parseObject(response, Cuser.class));
		}
	}
}
