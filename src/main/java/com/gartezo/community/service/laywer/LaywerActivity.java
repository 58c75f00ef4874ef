/*
 * Shows a paged list of law entries for one category, fetched from the server and rendered through
 * an inner BaseAdapter. The fields id and mNoMore are the paging state: id starts at the sentinel
 * 99999999 to mean "first page", and each successful response moves it to the last item's lawId.
 * Requests come from onCreate, pull-to-refresh, the retry view, the footer callback and the
 * adapter reaching the last row. All of them go through getNetwork, and their replies come back
 * through parseJson under the format string as tag. Tapping a row opens LaywerDetailActivity with
 * that entry's lawId.
 */
package com.gartezo.community.service.laywer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.domain.Law;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.BlankViewDisplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LaywerActivity extends RefreshBaseActivity implements
        FootUpdate.LoadMore {
	private int mPxImageWidth;
	ListView listView;
	View blankLayout;
	SwipeRefreshLayout swipeRefreshLayout;
	List<Law> mData = new ArrayList<>();
	private LawAdapter mAdapter;
	/**
	 * Paging cursor sent as lastId; 99999999 means no page has loaded yet, and parseJson checks
	 * for it to decide whether to clear the list.
	 */
	private int id = 99999999;
	boolean mRequestOk;
	boolean mNoMore = false;
	int shrinkCount = 0;
	int needScrollY = 0;
	int oldListHigh = 0;
	private int position;
	private int type;

	/**
	 * Filled in by createUrl with type then id, e.g. type 5 on the first page gives HOST_API +
	 * "/law/public/5?lastId=99999999"; the unformatted string doubles as the request tag that
	 * parseJson matches.
	 */
	private String laywerUrlFormat = CommonUtil.HOST_API + "/law/public/%d?lastId=%d";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laywer);
		position = getIntent().getIntExtra("position", 0);
		listView = (ListView) findViewById(R.id.listView);
		blankLayout = findViewById(R.id.blankLayout);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		type = getIntent().getIntExtra("type", 0);
		mAdapter = new LawAdapter();
		mPxImageWidth = CommonUtil
				.dpToPx(MyApp.sWidthDp - 62 - 34 - 6) / 3;
		initRefreshLayout();
		listView.setAdapter(mAdapter);
		// Each known position sets its own title and starts the first-page request; any other
		// position sets no title and sends no request.
		if (position == 0) {
			setTitle("打工维权");
			getNetwork(createUrl(), laywerUrlFormat);
		} else if (position == 1) {
			setTitle("保卫婚姻");
			getNetwork(createUrl(), laywerUrlFormat);
		} else if (position == 2) {
			setTitle("企业卫视");
			getNetwork(createUrl(), laywerUrlFormat);
		} else if (position == 3) {
			setTitle("财产投资");
			getNetwork(createUrl(), laywerUrlFormat);
		} else if (position == 4) {
			setTitle("交通随行");
			getNetwork(createUrl(), laywerUrlFormat);
		} else if (position == 5) {
			setTitle("知识产权");
			getNetwork(createUrl(), laywerUrlFormat);
		}

		ViewTreeObserver vto = listView.getViewTreeObserver();

		// When the list gets shorter, scroll it by the height it lost
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int listHeight = listView.getHeight();
				// The first shrink only stores its lost height in needScrollY and sets shrinkCount
				// to 1. A later shrink scrolls by the stored amount plus its own loss and then
				// clears the store: 800→600 stores 200, then 600→500 scrolls by 300.
				if (oldListHigh > listHeight) {
					if (shrinkCount == 0) {
						shrinkCount = 1;
						needScrollY = needScrollY + oldListHigh - listHeight;
					} else if (shrinkCount == 1) {
						int scrollResult = needScrollY + oldListHigh
								- listHeight;
						listView.smoothScrollBy(scrollResult, 1);
						needScrollY = 0;
					}
					oldListHigh = listHeight;
				}
			}

		});


	}


	protected void initSetting() {
		super.initSetting();
		// Resets the cursor to the first-page sentinel and re-enables paging, so the next request
		// replaces the list instead of appending to it.
		id = 99999999;
		mNoMore = false;
	}

	@Override
	public void onRefresh() {
		initSetting();
		getNetwork(createUrl(), laywerUrlFormat);
	}

	private String createUrl() {
		return String.format(laywerUrlFormat, type, id);
	}

	View.OnClickListener onClickRetry = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onRefresh();
		}
	};

	@Override
	public void parseJson(int code, JSONObject reponse, String tag, int pos,
			Object data) throws JSONException {
		// Replies to other requests made through the base class are ignored here.
		if (tag.equals(laywerUrlFormat)) {
			hideProgressDialog();
			setRefreshing(false);
			if (code == 0) {
				// A first-page reply, whether from opening the screen or from a refresh, drops the
				// old rows before the new ones are appended.
				if (id == 99999999) {
					mData.clear();
					mAdapter.notifyDataSetChanged();
				}
				List<Law> jsonArrayList = JsonUtil.parseArray(reponse,
						Law.class);

				mData.addAll(jsonArrayList);
				// Replaced on every successful reply; the row position indexes straight into
				// mData.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						Intent intent = new Intent(LaywerActivity.this,
								LaywerDetailActivity.class);
						intent.putExtra("lawId",
								mData.get(position).getLawId());
						startActivity(intent);
					}
				});

				// An empty page marks the end so that getView stops asking for more, and it leaves
				// id unchanged.
				if (jsonArrayList.size() == 0) {
					mNoMore = true;
				} else {
					listView.setVisibility(View.VISIBLE);
					int oldId = id;
					// The next request will ask for entries after the last one now held.
					id = mData.get(mData.size() - 1).getLawId();
					mAdapter.notifyDataSetChanged();
					// Only on the first page is the list scrolled back to the top; later pages
					// keep the user's place.
					if (oldId == 99999999)
						listView.setSelectionAfterHeaderView();
				}
				BlankViewDisplay.setBlank(mData.size(), this, true,
						blankLayout, onClickRetry);
				
			} else {
				showErrorMsg(code, reponse);
				BlankViewDisplay.setBlank(mData.size(), this, false,
						blankLayout, onClickRetry);
			}

		}
	}

	private class LawAdapter extends BaseAdapter {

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
			Law data = (Law) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_provider_list_item, parent, false);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.jingle = (TextView) convertView
						.findViewById(R.id.jingle);
				convertView.setTag(R.id.tweetItem, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.tweetItem);
			}

			holder.name.setText(data.getName());
			holder.jingle.setText(data.getJingle());
			iconfromNetwork(
					holder.icon,
					CommonUtil.makeSmallUrlSquare(data.getImage(),
							holder.icon.getWidth()));

			// Requests the next page once the last row is bound, e.g. with 10 rows position 9
			// gives 10 - 9 = 1; mNoMore stops this after an empty page.
			if (mData.size() - position <= 1 && !mNoMore)
				getNetwork(createUrl(), laywerUrlFormat);
			return convertView;
		}

	}

	static final int RESULT_EDIT_TWEET = 1100;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes only when request 1100 returns TYPE 1 in its data; the result is passed to
		// super in every case.
		if (requestCode == RESULT_EDIT_TWEET && (resultCode == RESULT_OK || data != null)) {
			if (data != null && data.getIntExtra("TYPE", 0) == 1)
				onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class ViewHolder {
		ImageView icon; // 图像
		TextView name;
		TextView jingle;
	}

	@Override
	public void loadMore() {
		// Footer callback; it asks for the page after the current cursor, the same request getView
		// makes.
		getNetwork(createUrl(), laywerUrlFormat);
	}

}
