package com.gartezo.community.business;

import android.os.Bundle;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

public class BaiduMapActivity extends BackActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		setTitle("地图");
		BusinessMapFragment fragment = new BusinessMapFragment();
		// A recreated activity gets its map fragment back from the saved state.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().add(R.id.framelayout,fragment).commit();
		
	}
	
}
