/*
 * Loads one law entry by the lawId passed in the launching Intent and fills the detail views from
 * the reply. The request URL is the detail path plus the id, and the bare path is the tag that
 * parseJson matches. Tapping the phone field starts a call to that entry's number.
 */
package com.gartezo.community.service.laywer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.Law;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LaywerDetailActivity extends BackActivity {
	private int lawId;
	private TextView tvTime;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvAddress;
	private TextView tvJianJie;
	private ImageView image;

	private String lawDetail = CommonUtil.HOST_API + "/law/detail/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laywer_detail);
		// Falls back to 0 if the extra is missing, and that value is still sent in the request.
		lawId = getIntent().getIntExtra("lawId", 0);
		initView();
		getNetwork(lawDetail + lawId, lawDetail);
	}

	private void initView() {
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvJianJie = (TextView) findViewById(R.id.tv_jianjie);
		image = (ImageView) findViewById(R.id.image);
	}

	@Override
	public void parseJson(int code, JSONObject reponse, String tag, int pos,
			Object data) throws JSONException {
		if (tag.equals(lawDetail)) {
			if (code == 0) {
				final Law law = JsonUtil.parseObject(reponse, Law.class);
				iconfromNetwork(image, law.getImage());
				tvTime.setText(law.getWorkingtime());
				tvName.setText(law.getTelName());
				tvPhone.setText(law.getTel());
				tvAddress.setText(law.getAddress());
				tvJianJie.setText(law.getContent());
				// The listener is attached only after a successful load, so it always has a parsed
				// entry to dial.
				tvPhone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials straight away rather than opening the dialer, using
						// the tel field from the parsed entry.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+law.getTel()));
						startActivity(intent);
					}
				});
			} else {
				// On a non-zero code the views keep their layout defaults and the phone field gets
				// no click listener.
				showErrorMsg(code, reponse);
			}
		}
	}

}
