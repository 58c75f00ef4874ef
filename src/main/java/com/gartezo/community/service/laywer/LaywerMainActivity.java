/*
 * Menu screen with six category tiles, each opening LaywerActivity. Every tile sends two extras:
 * position, which picks the list's title, and type, which becomes the category segment of the list
 * request URL. The pairs are 0/5, 1/10, 2/15, 3/20, 4/25 and 5/30, so keep each pair matched to
 * the title it should show.
 */
package com.gartezo.community.service.laywer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

public class LaywerMainActivity extends BackActivity {
	private LinearLayout llDaGongWQ;
	private LinearLayout llBaoWeiHY;
	private LinearLayout llQiYeWS;
	private LinearLayout llZiChanTZ;
	private LinearLayout llJiaoTongSX;
	private LinearLayout llZhiShiCQ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laywer_main);
		initView();
	}

	private void initView() {
		llDaGongWQ = (LinearLayout) findViewById(R.id.ll_dagongwq);
		llBaoWeiHY = (LinearLayout) findViewById(R.id.ll_baoweihy);
		llQiYeWS = (LinearLayout) findViewById(R.id.ll_qiyews);
		llZiChanTZ = (LinearLayout) findViewById(R.id.ll_zichantz);
		llJiaoTongSX = (LinearLayout) findViewById(R.id.ll_jiaotongsx);
		llZhiShiCQ = (LinearLayout) findViewById(R.id.ll_zhishicq);

		llDaGongWQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LaywerMainActivity.this,
						LaywerActivity.class);
				// LaywerActivity sets a title and starts loading only for positions 0 to 5.
				intent.putExtra("position", 0);
				// Inserted into the list request path as the %d before lastId.
				intent.putExtra("type", 5);
				startActivity(intent);
			}
		});
		llBaoWeiHY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LaywerMainActivity.this,
						LaywerActivity.class);
				intent.putExtra("position", 1);
				intent.putExtra("type", 10);
				startActivity(intent);
			}
		});
		llQiYeWS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LaywerMainActivity.this,
						LaywerActivity.class);
				intent.putExtra("position", 2);
				intent.putExtra("type", 15);
				startActivity(intent);
			}
		});
		llZiChanTZ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LaywerMainActivity.this,
						LaywerActivity.class);
				intent.putExtra("position", 3);
				intent.putExtra("type", 20);
				startActivity(intent);
			}
		});
		llJiaoTongSX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LaywerMainActivity.this,
						LaywerActivity.class);
				intent.putExtra("position", 4);
				intent.putExtra("type", 25);
				startActivity(intent);
			}
		});
		llZhiShiCQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LaywerMainActivity.this,
						LaywerActivity.class);
				intent.putExtra("position", 5);
				intent.putExtra("type", 30);
				startActivity(intent);
			}
		});
	}

}
