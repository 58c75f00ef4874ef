package com.gartezo.community.tweet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.gartezo.community.BackActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;

/**
 * A tweet's place: shows "location" when given; otherwise the user names the place (the own
 * community to start with) and "完成" returns it as "location".
 */
public class MyLocationActivity extends BackActivity {

	private EditText etLocation;
	private String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_location);
		etLocation = (EditText) findViewById(R.id.et_location);
		location = getIntent().getStringExtra("location");
		setTitle(location != null ? "位置" : "所在位置");
		etLocation.setText(location != null ? location : MyApp.cuser.getPoiTitle());
		etLocation.setEnabled(location == null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (location == null)
			getMenuInflater().inflate(R.menu.menu_finish, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_finish) {
			String place = etLocation.getText().toString().trim();
			if (!place.isEmpty())
				setResult(RESULT_OK, new Intent().putExtra("location", place));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
