/*
 * Shows one user's profile. onCreate wires the buttons and requests the user record by id;
 * parseJson fills the header, then mounts a TweetListFragment for that user. The friend,
 * second-hand and message buttons pass the id onward, while the avatar tap and the second-hand
 * user name need the record to have arrived. Replies with another tag or a non-zero code go to the
 * base parseJson.
 */
package com.gartezo.community.cuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.chat.ui.ChatActivity;
import com.gartezo.community.domain.CuserDetailVo;
import com.gartezo.community.service.second_hand.UserSecondHandActivity;
import com.gartezo.community.tweet.TweetListFragment;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's page ("userId"): avatar (a tap shows it big), name and community, their second-hand items,
 * add friend and message, and the user's tweets below.
 */
public class UserDetailActivity extends BackActivity {

	private static final String HOST_USER_INFO = CommonUtil.HOST + "/api/user/key/";

	private int userId;
	private CuserDetailVo cuser;
	private RecyclingImageView icon;
	private TextView name, area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		setTitle("用户详情");
		// A missing userId extra gives 0, which is still put into the request URL.
		userId = getIntent().getIntExtra("userId", 0);
		icon = (RecyclingImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		area = (TextView) findViewById(R.id.tv_area);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cuser is null until the record arrives, so an earlier avatar tap does nothing.
				if (cuser != null)
					startActivity(new Intent(UserDetailActivity.this, BigUserIconActivity.class).putExtra("icon", cuser.getLavatar()));
			}
		});
		findViewById(R.id.btn_add_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserDetailActivity.this, UserAddFriendActivity.class).putExtra("userId", userId));
			}
		});
		findViewById(R.id.btn_second_hand).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user name is sent as null while the record has not loaded yet.
				startActivity(new Intent(UserDetailActivity.this, UserSecondHandActivity.class).putExtra("ID", userId)
						.putExtra("USERNAME", cuser == null ? null : cuser.getUserName()));
			}
		});
		findViewById(R.id.btn_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id goes as an int; ChatActivity turns it into a String with String.valueOf.
				startActivity(new Intent(UserDetailActivity.this, ChatActivity.class).putExtra("userId", userId));
			}
		});
		// The URL prefix doubles as the tag that parseJson checks.
		getNetwork(HOST_USER_INFO + userId, HOST_USER_INFO);
	}

	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
		if (tag.equals(HOST_USER_INFO) && code == 0) {
			// The tweet list is mounted only after the record loads, because its arguments need
			// the user name.
			cuser = JsonUtil.parseObject(response, CuserDetailVo.class);
			iconfromNetwork(icon, cuser.getLavatar());
			name.setText(cuser.getUserName());
			area.setText(cuser.getPoiTitle());
			Bundle args = new Bundle();
			args.putSerializable("mType", TweetListFragment.Type.user);
			args.putInt("userId", userId);
			args.putString("userName", cuser.getUserName());
			TweetListFragment tweets = new TweetListFragment();
			tweets.setArguments(args);
			// replace swaps out any earlier fragment in the tweets container, so a repeated reply
			// still leaves a single list.
			getFragmentManager().beginTransaction().replace(R.id.tweets, tweets).commit();
		} else {
			super.parseJson(code, response, tag, pos, data);
		}
	}
}
