/*
 * Shows the tweets under one topic, named by the "content" intent extra, as a paged list. Every
 * list fetch goes through createUrl, which rebuilds topicUrl and appends the current cursor. The
 * fetch is tagged with topicUrl, so parseJson can tell list responses from like responses tagged
 * with HOST_GOOD. parseJson appends each page, moves the cursor to the last tweet and drives the
 * footer and blank view. The adapter binds rows and requests the next page when the last row
 * appears. Refresh and retry reset the cursor, so the next response replaces the list.
 */
package com.gartezo.community.tweet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartezo.community.ImagePagerActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.domain.TweetVo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DateUtil;
import com.gartezo.community.util.ImageLoadTool;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.BlankViewDisplay;
import com.gartezo.community.widget.MinSizeImageView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicActivity extends RefreshBaseActivity implements FootUpdate.LoadMore, SwipeRefreshLayout.OnRefreshListener {
	private ListView listView;
	private RelativeLayout blankLayout;

	private TweetAdapter mAdapter;
	private ImageLoadTool imageLoadTool = new ImageLoadTool();
	/**
	 * Pixel width of one thumbnail, set in onCreate before any row is bound and handed to each
	 * row's ContentArea.
	 */
	private int mPxImageWidth;

	/**
	 * Paging cursor sent as lastId: UPDATE_ALL_INT asks for the first page, otherwise it holds the
	 * tweet id of the last loaded row.
	 */
	private int id = UPDATE_ALL_INT;
	/**
	 * Set when a page comes back empty; it stops fetches from the last row and hides the footer
	 * until initSetting clears it.
	 */
	boolean mNoMore = false;
	// Set while the page that the last row asked for is on its way.
	boolean mLoading = false;
	private List<TweetVo> mData = new ArrayList<TweetVo>();
	private String content;
	/**
	 * Doubles as the request tag; createUrl rewrites it before each fetch, and parseJson compares
	 * incoming tags against its current value.
	 */
	private String topicUrl = CommonUtil.HOST_API + "/tweet/topic/";

	View.OnClickListener onClickRetry = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onRefresh();
		}
	};

	/**
	 * Has a side effect: rebuilds topicUrl from content before appending the cursor, so with the
	 * sentinel cursor the query ends in ?lastId=99999999.
	 */
	private String createUrl() {
		topicUrl = CommonUtil.HOST_API + "/tweet/topic/" + content;
		return topicUrl + "?lastId=" + id;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tweet_list);
		Intent intent = getIntent();
		content = intent.getStringExtra("content");

		getActionBar().setTitle("话题");
		initRefreshLayout();
		if (mData.isEmpty()) {
			showDialogLoading();
		} else {
			setRefreshing(true);
		}

		listView = (ListView) findViewById(R.id.listView);
		blankLayout = (RelativeLayout) findViewById(R.id.blankLayout);

		mFootUpdate.init(listView, getLayoutInflater(), this);
		mAdapter = new TweetAdapter();
		listView.setAdapter(mAdapter);

		// createUrl() runs before topicUrl is read for the tag argument, so the tag is the
		// freshly rebuilt URL that parseJson compares against.
		getNetwork(createUrl(), topicUrl);

		// Sets 62+34+6 dp of the screen width aside and splits the rest in three; on a 360 dp
		// screen, 258 dp is converted to pixels and then divided by 3.
		mPxImageWidth = CommonUtil.dpToPx(MyApp.sWidthDp - 62 - 34 - 6) / 3;
		// 列表高度变小时补偿滚动距离
		ViewTreeObserver vto = listView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int listHeight = listView.getHeight();// 每次跳转变化后的新Height
				// Acts only when the height falls below the last recorded one: the first drop is
				// stored in needScrollY, and the second scrolls by that plus the new drop, e.g.
				// 800 to 600 stores 200, then 600 to 500 scrolls 300.
				if (oldListHigh > listHeight) {
					if (shrinkCount == 0) {
						shrinkCount = 1;
						needScrollY = needScrollY + oldListHigh - listHeight;
					} else if (shrinkCount == 1) {
						int scrollResult = needScrollY + oldListHigh
								- listHeight;// 总共滚动的距离减去每次跳转的距离得到第二次需要滚动的距离
						listView.smoothScrollBy(scrollResult, 1);// 滚动该距离
						needScrollY = 0;// 将第二次需要滚动的距离置零
					}
					oldListHigh = listHeight;// 将每次跳转后的新高度赋给老高度
				}

			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				// Returning false leaves every touch to the ListView, so scrolling and row clicks
				// keep working.
				return false;
			}
		});
	}

	/**
	 * Scroll compensation state shared with the global layout listener in onCreate; shrinkCount
	 * tracks which drop is being handled.
	 */
	int shrinkCount = 0;
	int needScrollY = 0;
	int oldListHigh = 0;

	static final int RESULT_EDIT_TWEET = 100; // 返回编辑结果

	/**
	 * Footer callback; fetches the page after the current cursor with the same URL and tag as the
	 * fetch started from the last row.
	 */
	@Override
	public void loadMore() {
		getNetwork(createUrl(), topicUrl);
	}

	@Override
	public void onRefresh() {
		// Resets the cursor before the URL is built, so the request asks for the first page and
		// its response clears the list.
		initSetting();
		getNetwork(createUrl(), topicUrl);
	}

	@Override
	protected void initSetting() {
		super.initSetting();
		id = UPDATE_ALL_INT;
		mNoMore = false;
	}

	/**
	 * Sentinel cursor meaning no tweet is loaded yet; parseJson also uses it to decide whether to
	 * clear mData.
	 */
	public static final String UPDATE_ALL = "99999999";
	public static final int UPDATE_ALL_INT = 99999999;
	/**
	 * Template filled with the tweet id and 1 to like or 0 to unlike; the unformatted template
	 * string itself is the request tag.
	 */
	public static final String HOST_GOOD = CommonUtil.HOST_API + "/tweet/%d/%d";

	@Override
	public void parseJson(int code, JSONObject reponse, String tag, int pos,
			Object data) throws JSONException {
		if (tag.equals(topicUrl)) {// 推文列表
			hideProgressDialog();
			setRefreshing(false);
			mLoading = false;

			if (code == 0) {
				// Only a first-page response replaces the list; later pages are appended.
				if (id == UPDATE_ALL_INT) {
					mData.clear();
				}

				List<TweetVo> jsonArrayList = JsonUtil.parseArray(reponse,
						TweetVo.class);
				mData.addAll(jsonArrayList);
				mAdapter.notifyDataSetChanged();

				List<TweetVo> mSaveData = new ArrayList<TweetVo>();
				for (int i = 0, size = Math.min(mData.size(), 5); i < size; i++) {
					mSaveData.add(mData.get(i));
				}

				// An empty page ends paging; otherwise the cursor moves to the last tweet's id,
				// and after a first page the list jumps back to the top.
				if (jsonArrayList.size() == 0) {
					mNoMore = true;
				} else {
					int oldId = id;
					id = mData.get(mData.size() - 1).getTweetId();
					mAdapter.notifyDataSetChanged();
					if (oldId == UPDATE_ALL_INT) {
						listView.setSelectionAfterHeaderView();
					}
				}

				if (mNoMore) {
					mFootUpdate.dismiss();
				} else {
					mFootUpdate.showLoading();
				}

				BlankViewDisplay.setBlank(mData.size(), this, true,
						blankLayout, onClickRetry);
			} else {
				// On failure the footer shows its failed state only when rows are already on
				// screen.
				if (mData.size() > 0) {
					mFootUpdate.showFail();
				} else {
					mFootUpdate.dismiss();
				}
				showErrorMsg(code, reponse);
				BlankViewDisplay.setBlank(mData.size(), this, false,
						blankLayout, onClickRetry);
			}
		} else if (tag.equals(HOST_GOOD)) {
			if (code == 0) {
				TweetVo tweet = (TweetVo) data;
				// pos is the adapter position captured when the like was sent; the like count
				// moves by one in the direction of the liked flag on the data object sent with the
				// request.
				TweetVo listTweet = mData.get(pos);
				if (tweet.getLiked() == 1) {
					listTweet.setLiked(1);
					listTweet.setLikes(listTweet.getLikes() + 1);
				} else {
					listTweet.setLiked(0);
					listTweet.setLikes(listTweet.getLikes() - 1);
				}
			} else {
				showErrorMsg(code, reponse);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	private class TweetAdapter extends BaseAdapter {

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
			// The row position serves as its id.
			return position;
		}

		/**
		 * getView sets the content view's tag to the row's TweetVo on each bind, so one shared
		 * listener serves every row.
		 */
		protected View.OnClickListener mOnClickTweetItem = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TweetVo tweet = (TweetVo) v.getTag();
				Intent intent = new Intent(TopicActivity.this,
						TweetDetailActivity.class);
				intent.putExtra("tweet", tweet);
				startActivity(intent);
			}
		};

		protected View.OnClickListener mOnClickUser = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the user id that getView stores in the name view's tag.
				Integer userId = (Integer) v.getTag();
				Intent intent = new Intent(TopicActivity.this,
						UserDetailActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		};

		protected View.OnClickListener onclickImage = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The clicked image view's tag carries the URL list, start position and edit flag
				// for the pager.
				ContentAreaImages.ClickImageParam param = (ContentAreaImages.ClickImageParam) view
						.getTag();
				Intent it = new Intent(TopicActivity.this,
						ImagePagerActivity.class);
				it.putExtra("mArrayUri", param.urls);// 点击图片就全部展示
				it.putExtra("mPagerPosition", param.pos);
				it.putExtra("needEdit", param.needEdit);
				startActivity(it);
			}
		};

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final TweetVo data = (TweetVo) getItem(position);
			ViewHolder holder;
			// Views are inflated and cached only for new rows; recycled rows reuse the holder, so
			// listeners set here are shared and per-row data has to come from tags.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.fragment_tweet_list_item, parent, false);
				holder.contentArea = new ContentArea(convertView,
						onclickImage, imageLoadTool, mPxImageWidth);
				holder.icon = (RecyclingImageView) convertView
						.findViewById(R.id.icon);
				holder.imageSingle = (MinSizeImageView) convertView
						.findViewById(R.id.imageSingle);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.name.setOnClickListener(mOnClickUser);
				holder.likeBtn = (CheckBox) convertView.findViewById(R.id.likeBtn);

				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.content.setOnClickListener(mOnClickTweetItem);
				holder.commentBtn = (CheckBox) convertView.findViewById(R.id.commentBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			iconfromNetwork(holder.icon, data.getCuser().getLavatar());

			holder.name.setText(data.getCuser().getUserName());
			holder.name.setTag(data.getCuser().getUserId());

			holder.time.setText(DateUtil.dayToNow(data.getCreateTime()));
			holder.content.setText(data.getContent());
			holder.content.setTag(data);

			// Rows without pictures get an empty list, so a recycled row drops the previous
			// tweet's images.
			if (data.getLargePictures() != null) {
				holder.contentArea.setImage(data.getLargePictures());
			} else {
				holder.imageSingle.setVisibility(View.GONE);
				holder.contentArea.setImage(new ArrayList<String>());
			}
			
			holder.commentBtn.setText(data.getComments()+"");

			// Clears any checked-change listener before setChecked, so restoring this row's state
			// fires no handler left from a recycled row.
			holder.likeBtn.setOnCheckedChangeListener(null);
			holder.likeBtn.setText(data.getLikes() + "");

			holder.likeBtn.setChecked(data.getLiked() == 1);
			holder.likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox ckbox = (CheckBox) v;
					// The CheckBox has already toggled when onClick runs, so isChecked is the new
					// state; e.g. checking tweet 42 posts to /tweet/42/1 and sets liked to 1 at
					// once.
					boolean like = ckbox.isChecked();
					int i;
					if (like) {
						i = 1;
					} else {
						i = 0;
					}
					String uri = String.format(HOST_GOOD,
							data.getTweetId() , i);
					data.setLiked(i);
					postNetwork(uri, new RequestParams(), HOST_GOOD, position, data);
				}
			});

			// Showing the last row starts the next page fetch, once until it comes, unless an empty
			// page has already ended paging.
			if (mData.size() - position <= 1) {
				if (!mNoMore && !mLoading) {
					mLoading = true;
					getNetwork(createUrl(), topicUrl);
				}
			}

			return convertView;
		}
	};

	/**
	 * Per-row view references kept in the row view's tag, so a recycled row needs no new
	 * findViewById lookups.
	 */
	private class ViewHolder {
		TextView content;// 微博正文
		TextView name;// 用户昵称
		RecyclingImageView icon;// 用户头像
		MinSizeImageView imageSingle;// 单张时的图片
		ContentAreaImages contentArea;
		TextView time;// 发布时间
		CheckBox commentBtn;// 评论按钮
		CheckBox likeBtn;// 点赞按钮
	}
}
