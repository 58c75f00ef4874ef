/*
 * Posts a friend request with the target id and an editable message, prefilled from the logged-in
 * user's name. The menu action builds the parameters, shows the progress bar and starts the
 * request. The reply returns through parseJson, which closes the screen with RESULT_OK when the
 * code is 0.
 */
package com.gartezo.community.cuser;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.gartezo.community.BackActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.util.CommonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a friend request with a short message to the user "userId" (handed as a String or a
 * number); RESULT_OK once sent.
 */
public class UserAddFriendActivity extends BackActivity {

	/**
	 * The URL is also passed to postNetwork as the request tag.
	 */
	private static final String HOST_ADDFRIEND = CommonUtil.HOST_API + "/friend/send";
	private String userId;
	private EditText editMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_add_friend);
		setTitle("添加好友");
		// Reading the extra as an Object and applying String.valueOf accepts both a String and an
		// int id; for example, 42 becomes "42".
		userId = String.valueOf(getIntent().getExtras().get("userId"));
		editMessage = (EditText) findViewById(R.id.editMessage);
		editMessage.setText("我是" + MyApp.cuser.getUserName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_friend, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add_friend) {
			RequestParams params = new RequestParams();
			params.put("toUserId", userId);
			params.put("content", editMessage.getText().toString());
			showProgressBar(true);
			postNetwork(HOST_ADDFRIEND, params, HOST_ADDFRIEND);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
		// The base handling runs for every reply; the screen closes only on code 0 and otherwise
		// stays open.
		super.parseJson(code, response, tag, pos, data);
		if (code == 0) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
