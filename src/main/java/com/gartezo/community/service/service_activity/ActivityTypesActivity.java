package com.gartezo.community.service.service_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartezo.community.BackActivity;

/** The types of an event; a tap answers RESULT_OK with "type" 5, 10 ... 30, as AddActivity names them. */
public class ActivityTypesActivity extends BackActivity {

	private static final String[] TYPES = { "交友", "教育", "亲子", "兴趣", "公益", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("活动类型");
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TYPES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("type", (position + 1) * 5));
				finish();
			}
		});
		setContentView(list);
	}
}
