/*
 * Shows the user's current point total from the scores endpoint and links to three pages: the
 * member list (MyClubActivity), the point history (PointRecord) and the static rules page
 * (PointRult).
 */
package com.gartezo.community.cuser.point;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.ScoreVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分页面
 */
public class PointActivity extends BackActivity {

	private String url_point = CommonUtil.HOST + "/v2/scores";
	private TextView tv_point;
	private LinearLayout lv_my_club;
	private LinearLayout lv_point_record;
	private LinearLayout lv_point_rule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point);

		initView();
		// The URL is also the tag that parseJson checks.
		getNetwork(url_point, url_point);
	}

	private void initView() {

		tv_point = (TextView) findViewById(R.id.tv_point);
		lv_my_club = (LinearLayout) findViewById(R.id.lv_my_club);
		lv_point_record = (LinearLayout) findViewById(R.id.lv_point_record);
		lv_point_rule = (LinearLayout) findViewById(R.id.lv_point_rule);

		lv_my_club.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(PointActivity.this, MyClubActivity.class));

			}
		});

		lv_point_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(PointActivity.this, PointRecord.class));

			}
		});

		lv_point_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(PointActivity.this, PointRult.class));

			}
		});
	}

	/**
	 * On code 0 the parsed ScoreVo's amount is shown as text. Every reply, including other tags
	 * and error codes, is then passed on to the parent's parseJson.
	 */
	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data) throws JSONException {
		if (tag.equals(url_point)) {
			if (code == 0) {
				ScoreVo scoreVo = JsonUtil.parseObject(respanse, ScoreVo.class);
				tv_point.setText("" + scoreVo.getAmount());
			}
		}
		super.parseJson(code, respanse, tag, pos, data);
	}
}
