/*
 * Shows the static point rules page from the activity_point_rult layout and loads no data.
 */
package com.gartezo.community.cuser.point;

import android.os.Bundle;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

/**
 * 积分规则
 */
public class PointRult extends BackActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_rult);
	}

}
