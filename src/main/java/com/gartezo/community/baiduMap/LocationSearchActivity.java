/*
 * Each search appends the trimmed query to HOST_PLACE and uses the bare HOST_PLACE as the reply
 * tag. parseJson fills two parallel lists in the same order: places with the full records and the
 * adapter with the names. A row position therefore indexes both, and the row's second line is read
 * from places. A reply without a results array goes to BackActivity's handling instead.
 */
package com.gartezo.community.baiduMap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.network.NetworkImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places by name through the map search host; a tap on one returns it as "data" (a
 * LocationObject). The extra "flag" tells who asks (REGISTER for a community).
 */
public class LocationSearchActivity extends BackActivity {

	public static final int REGISTER = 1;
	/**
	 * The query is appended after query=, so that parameter has to stay last. page_size limits a
	 * reply to 20 places.
	 */
	private static final String HOST_PLACE = "http://api.map.baidu.com/place/v2/search?ak=YOUR_BAIDU_AK&output=json&page_size=20&region=全国&query=";

	private EditText editSearch;
	private final List<LocationObject> places = new ArrayList<LocationObject>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search);
		// Only the extra value REGISTER gives the community title; any other value, or none, gives
		// the general title.
		setTitle(getIntent().getIntExtra("flag", 0) == REGISTER ? "选择小区" : "选择地点");
		editSearch = (EditText) findViewById(R.id.editSearch);
		ListView list = (ListView) findViewById(R.id.listView);
		// The adapter puts the name in text1, and getView then sets text2 from places at the same
		// position. This relies on places and the adapter holding the same rows in the same order.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v.findViewById(android.R.id.text2)).setText(places.get(position).address);
				return v;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("data", places.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String query = editSearch.getText().toString().trim();
				// A blank or empty query sends nothing.
				if (!query.isEmpty()) {
					NetworkImpl.getMap(LocationSearchActivity.this, HOST_PLACE + query, LocationSearchActivity.this, HOST_PLACE);
				}
			}
		});
	}

	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
		// Map replies are recognised by their results array, not by tag or code. Without one, the
		// base class hides the dialog and toasts the code if it is not 0.
		JSONArray results = response.optJSONArray("results");
		if (results == null) {
			super.parseJson(code, response, tag, pos, data);
			return;
		}
		// Both lists are cleared together, so a new search replaces the old rows and the two lists
		// stay aligned.
		places.clear();
		adapter.clear();
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			LocationObject place = new LocationObject();
			// optString does not throw on a missing field, so a result with a missing field still
			// becomes a row.
			place.id = result.optString("uid");
			place.name = result.optString("name");
			place.address = result.optString("address");
			JSONObject loc = result.optJSONObject("location");
			// A result with no location leaves longitude and latitude null.
			if (loc != null) {
				place.longitude = loc.optString("lng");
				place.latitude = loc.optString("lat");
			}
			places.add(place);
			adapter.add(place.name);
		}
	}
}
