/*
 * Shows the about layout with a fixed title; everything else comes from BackActivity.
 */
package com.gartezo.community.cuser;

import android.os.Bundle;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

/** About the app. */
public class AboutUsActivity extends BackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitle("关于我们");
	}
}
