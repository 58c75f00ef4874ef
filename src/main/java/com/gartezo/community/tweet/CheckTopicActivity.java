/*
 * Lets the user pick a topic for a tweet. It fetches public topics from the server into a list,
 * and above that list it shows up to ten topic names picked before, taken from the "config"
 * preferences. Choosing an entry from either list returns the matching TopicVo to the caller
 * through setResult with RESULT_EDIT_TWEET, then closes the screen. The topic list fills only when
 * parseJson receives a successful response. History clicks look names up in that same mData, so
 * both lists depend on the fetched data.
 */
package com.gartezo.community.tweet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.TopicVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.ScrollListView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTopicActivity extends BackActivity {

	/**
	 * Endpoint for the public topic list; parseJson handles a response only when its hosturl
	 * equals this string.
	 */
	private static final String HOST_CHECK_TOPIC = CommonUtil.HOST + "/api/tweet/topic/public";
	private ScrollListView lvCheckTopic, lvSearchHistory;
	private CheckAdapter adapter;
	private SearchAdapter sadapter;
	/**
	 * Topics fetched from the server. The topic adapter and both click handlers read this list
	 * directly, and the code only appends to it.
	 */
	private List<TopicVo> mData = new ArrayList<>();
	private String count;
	private TopicVo topicVo;
	private TextView tvSearch;
	/**
	 * History names shown by SearchAdapter, which reads this field for its count and rows rather
	 * than its own mList.
	 */
	List<String> list = new ArrayList<String>();
	public static final String PATH = "/data/data/code.sharedpreferences/shared_prefs/config.xml";
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	static final int RESULT_EDIT_TWEET = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_topic);
		lvCheckTopic = (ScrollListView) findViewById(R.id.lv_check_topic);
		lvSearchHistory = (ScrollListView) findViewById(R.id.lv_search_history);
		tvSearch = (TextView) findViewById(R.id.tv_search);

		// The preferences file named config holds one entry per picked topic, with the name as
		// both key and value.
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		edit = sp.edit();
		List<String> newList = new ArrayList<String>();
		List<String> nowlist = getHistoryList();

		// Keeps at most ten history entries, the first ten in the iteration order of the map from
		// getHistoryList.
		if (nowlist.size() < 10) {
			for (int i = 0; i < nowlist.size(); i++) {
				list.add(nowlist.get(i));
			}
		} else {
			for (int i = 0; i < 10; i++) {
				list.add(nowlist.get(i));
			}
		}

		sadapter = new SearchAdapter();
		if (list.size() != 0 && list != null) {
			tvSearch.setVisibility(View.VISIBLE);
			lvSearchHistory.setVisibility(View.VISIBLE);
			lvSearchHistory.setAdapter(sadapter);
			lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int chosenPos, long id) {
					// A history entry is only a name, so it is matched against the fetched topics.
					// Before the response arrives mData is empty, and a click does nothing.
					for (int i = 0; i < mData.size(); i++) {
						if (list.get(chosenPos).equals(mData.get(i).getTopicName())) {
							TopicVo topic = mData.get(i);
							Intent it = new Intent();
							it.putExtra("topic", topic);
							setResult(RESULT_EDIT_TWEET, it);
							finish();
						}
					}
				}
			});
		} else {
			tvSearch.setVisibility(View.GONE);
			lvSearchHistory.setVisibility(View.GONE);
		}

		adapter = new CheckAdapter();
		// The topic list is filled later, when parseJson gets the response; until then the adapter
		// reports zero rows.
		getNetwork(HOST_CHECK_TOPIC, HOST_CHECK_TOPIC);
		lvCheckTopic.setAdapter(adapter);
		// Presets the result with an empty TopicVo, so leaving by back still delivers a topic
		// extra; a later choice replaces it.
		Intent it = new Intent();
		it.putExtra("topic", new TopicVo());
		setResult(RESULT_EDIT_TWEET, it);

	}

	@Override
	public void parseJson(int actionCode, JSONObject jsonObject, String hosturl, int pos, Object obj) throws JSONException {
		if (hosturl.equals(HOST_CHECK_TOPIC)) {
			if (actionCode == 0) {
				System.out.println("response:" + jsonObject.toString());
				// Parsed topics are appended, not swapped in, so a second response would add its
				// items after the first.
				List<TopicVo> rtn = JsonUtil.parseArray(jsonObject, TopicVo.class);
				mData.addAll(rtn);
				adapter.setDatas(mData);
				// Set only once data exists, so chosenPos indexes mData directly, the same list
				// the adapter draws.
				lvCheckTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int chosenPos, long id) {
						TopicVo topic = mData.get(chosenPos);
						Intent it = new Intent();
						it.putExtra("topic", topic);
						setResult(RESULT_EDIT_TWEET, it);
						// Keying by name means picking the same topic again overwrites its entry
						// instead of adding a duplicate; commit writes before finish runs.
						edit.putString(topic.getTopicName(), topic.getTopicName());
						edit.commit();
						fillListView();
						finish();
					}

				});
			} else {
				// Any nonzero actionCode shows the server's error message and leaves the list
				// empty.
				String res = JsonUtil.getErrorMsg(jsonObject);
				this.showMiddleToast(res);
			}
		}
	}

	private class CheckAdapter extends BaseAdapter {
		private List<TopicVo> mList;

		/**
		 * Only triggers a redraw; rows come from mData, which is the very list passed in here.
		 */
		public void setDatas(List<TopicVo> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_check_topic_item, parent, false);
				holder.tvTopic = (TextView) convertView.findViewById(R.id.tv_topic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TopicVo topic = mData.get(position);
			holder.tvTopic.setText(topic.getTopicName());
			return convertView;
		}

	}

	/**
	 * Shared by both adapters, which inflate the same item layout and use only its tv_topic text.
	 */
	class ViewHolder {
		TextView tvTopic;
	}

	/**
	 * Reads the file at PATH line by line into one string. On any exception it prints the trace
	 * and returns whatever was read so far.
	 */
	private String print() {
		StringBuffer buff = new StringBuffer();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(PATH)));
			String str = null;
			while ((str = br.readLine()) != null) {
				buff.append(str + "/n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buff.toString();
	}

	/** Search history is kept as the keys of the "config" preferences */
	private List<String> getHistoryList() {
		List<String> list = new ArrayList<String>();
		// getAll returns every stored entry, so any other key written to config would also show up
		// as history.
		Map<String, ?> map = sp.getAll();

		for (Iterator<? extends Map.Entry<String, ?>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, ?> entry = it.next();
			list.add(entry.getKey());
		}
		return list;
	}

	/**
	 * Clears the history adapter, then points it at list again and forces a redraw.
	 */
	private void fillListView() {
		sadapter.setDatas(new ArrayList<String>());
		sadapter.setDatas(list);
		sadapter.notifyDataSetChanged();
	}

	private class SearchAdapter extends BaseAdapter {
		private List<String> mList;

		public void setDatas(List<String> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_check_topic_item, parent, false);
				holder.tvTopic = (TextView) convertView.findViewById(R.id.tv_topic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String search = list.get(position);
			holder.tvTopic.setText(search);
			return convertView;
		}

	}
}
