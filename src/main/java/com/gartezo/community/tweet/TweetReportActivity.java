/*
 * Shows the report reasons as a single-choice list and posts the ticked one for the tweet named in
 * the intent. A row tap stores its position in checked, redraws the rows so only that row shows
 * its tick, and rebuilds the menu so the confirm item becomes enabled. The confirm item posts
 * tweetId with the reason text, and parseJson closes the screen once the answer carrying that
 * request's tag has code 0.
 */
package com.gartezo.community.tweet;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.util.CommonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the tweet "tweetId" for the reason the user ticks. */
public class TweetReportActivity extends BackActivity {

	private static final String TWEET_REPORT = CommonUtil.HOST_API + "/tweet/report";
	/**
	 * The reason is sent as this text, not as its index, so the order here only sets the order of
	 * the rows.
	 */
	private static final String[] REASONS = { "淫秽色情", "广告骚扰", "攻击性内容", "谣言", "违法行为" };

	private int tweetId;
	/**
	 * Position of the ticked row in REASONS, or -1 until a row is tapped; while it is -1 the
	 * confirm item stays disabled, so REASONS[checked] is not read with -1.
	 */
	private int checked = -1;
	private ListView lvReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tweet_report);
		setTitle("举报");
		tweetId = getIntent().getIntExtra("tweetId", 0);
		lvReport = (ListView) findViewById(R.id.lv_report);
		lvReport.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_tweet_report_item, R.id.tv_report, REASONS) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Rows are recycled, so the tick is set on every bind and shown only on the row
				// whose position equals checked.
				v.findViewById(R.id.iv_report).setVisibility(position == checked ? View.VISIBLE : View.GONE);
				return v;
			}
		});
		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				checked = position;
				((ArrayAdapter<?>) lvReport.getAdapter()).notifyDataSetChanged();
				// Makes onCreateOptionsMenu run again, which reads checked to enable the confirm
				// item and pick its icon.
				invalidateOptionsMenu();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add-friend menu is reused here, and its single item serves as this screen's confirm
		// button.
		getMenuInflater().inflate(R.menu.add_friend, menu);
		menu.findItem(R.id.action_add_friend).setEnabled(checked >= 0)
				.setIcon(checked >= 0 ? R.drawable.ic_menu_ok : R.drawable.ic_menu_ok_unable);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add_friend) {
			RequestParams params = new RequestParams();
			params.put("tweetId", tweetId);
			params.put("reason", REASONS[checked]);
			// The URL doubles as the request tag, which parseJson compares to tell this answer
			// apart.
			postNetwork(TWEET_REPORT, params, TWEET_REPORT);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
		super.parseJson(code, response, tag, pos, data);
		// Only a successful report answer shows the toast and closes the screen; any other code
		// leaves the user on the list.
		if (tag.equals(TWEET_REPORT) && code == 0) {
			Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
