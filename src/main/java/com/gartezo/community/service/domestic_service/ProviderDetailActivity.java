package com.gartezo.community.service.domestic_service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.ProviderVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one domestic-service provider fetched by the providerId passed from ProviderActivity, in
 * the lawyer detail's layout; a tap on the phone number calls it.
 */
public class ProviderDetailActivity extends BackActivity {

	private String providerDetail = CommonUtil.HOST_API + "/provider/detail/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laywer_detail);
		getNetwork(providerDetail + getIntent().getIntExtra("providerId", 0), providerDetail);
	}

	@Override
	public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
		if (tag.equals(providerDetail)) {
			if (code == 0) {
				final ProviderVo provider = JsonUtil.parseObject(reponse, ProviderVo.class);
				setTitle(provider.getName());
				iconfromNetwork((ImageView) findViewById(R.id.image), provider.getImage());
				((TextView) findViewById(R.id.tv_time)).setText(provider.getWorkingtime());
				((TextView) findViewById(R.id.tv_name)).setText(provider.getTelName());
				((TextView) findViewById(R.id.tv_address)).setText(provider.getAddress());
				((TextView) findViewById(R.id.tv_jianjie)).setText(provider.getContent());
				TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
				tvPhone.setText(provider.getTel());
				tvPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + provider.getTel())));
					}
				});
			} else {
				showErrorMsg(code, reponse);
			}
		}
	}
}
