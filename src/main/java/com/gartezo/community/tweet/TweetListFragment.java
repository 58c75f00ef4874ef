/*
 * Shows a paged list of tweets, either the public feed or one user's posts. onActivityCreated sets
 * up the adapter and requests the first page through getNetwork, passing a URL built by createUrl
 * and a tag string; parseJson then routes each reply by that tag to page loading, like toggling or
 * deletion. Several fields are shared across these steps: mData backs TweetAdapter, id is the
 * paging cursor (99999999 means no page yet), and mNoMore and mLoading decide whether binding the
 * last row fetches another page. Refreshing, retrying and a TYPE 1 result from the add or detail
 * screens go through onRefresh, which resets the cursor before fetching.
 */
package com.gartezo.community.tweet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.ImagePagerActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.common.LongClickLinkMovementMethod;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.domain.TweetVo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseFragment;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DateUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.ShareUtils;
import com.gartezo.community.widget.BlankViewDisplay;
import com.gartezo.community.widget.EmojiTranslate;
import com.gartezo.community.widget.EmojiconSpan;
import com.gartezo.community.widget.MinSizeImageView;
import com.gartezo.community.widget.MyImageGetter;
import com.gartezo.community.widget.SimpleTextWatcher;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 用户动态
public class TweetListFragment extends RefreshBaseFragment implements FootUpdate.LoadMore{
	
	/**
	 * The format takes lastId then sort. The bare unformatted string is also the tag matched in
	 * parseJson, so replies are identified by this constant rather than by the filled-in URL.
	 */
	private final String tweetUrlFormat = CommonUtil.HOST_API + "/tweet/public?lastId=%s&sort=%s";
	/**
	 * createUrl appends a user id and lastId to this base. The bare string is the tag only for the
	 * first load of the user type.
	 */
	private final String myUrl = CommonUtil.HOST_API + "/tweet/user/";
	/**
	 * The delete dialog appends the tweet id to this prefix, and the bare prefix is the tag that
	 * parseJson checks.
	 */
	private String DELETE_TWEET = CommonUtil.HOST_API + "/tweet/delete/";

	private MyImageGetter myImageGetter;

	/**
	 * Recomputed for every row in getView, so it only holds the answer for the row bound most
	 * recently.
	 */
	private boolean isMe = false;

	/**
	 * Shared request code for TweetAddActivity and TweetDetailActivity, so onActivityResult
	 * handles results from both with one check.
	 */
	private static final int RESULT_EDIT_TWEET = 100;
	/**
	 * Filled with the tweet id and then 1 to like or 0 to unlike. For example, liking tweet 42
	 * gives ".../tweet/42/1". The unformatted string is the reply tag.
	 */
	private static final String HOST_GOOD = CommonUtil.HOST_API
			+ "/tweet/%d/%d";

	/**
	 * Per-image pixel width handed to ContentArea, computed in onActivityCreated.
	 */
	private int mPxImageWidth;


	private ListView listView;

	/**
	 * Read from the "mType" argument. It stays null without arguments, and then createUrl builds
	 * the public feed URL and the menu is inflated.
	 */
	private Type mType;

	private RelativeLayout blankLayout;

	private Bundle mBundle;

	private String content;

	/**
	 * Cursor sent as lastId. The value 99999999 marks that no page is loaded yet: parseJson then
	 * clears mData and jumps to the top. onActivityCreated and initSetting both reset it.
	 */
	private int id = 99999999;
	/**
	 * Set when a page comes back empty. It stops the auto-fetch in getView and dismisses the
	 * footer until initSetting clears it.
	 */
	private boolean mNoMore = false;
	// Set while the page that the last row asked for is on its way.
	private boolean mLoading = false;
	/**
	 * Backs TweetAdapter, and its indexes are the pos values passed with like requests.
	 */
	private List<TweetVo> mData = new ArrayList<>();

	/**
	 * user shows another user's tweets using the title and userId from the arguments, my shows the
	 * logged-in user's tweets, and the other values fall through to the public feed sorted by
	 * time.
	 */
	public enum Type {
		user, my, time, content
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tweet_list, container,
				false);

		listView = (ListView) view.findViewById(R.id.listView);
		blankLayout = (RelativeLayout) view.findViewById(R.id.blankLayout);

		initActionBar();
		return view;
	}

	/**
	 * Runs from onCreateView, so mType and userId are set before onActivityCreated builds the
	 * first URL. userId becomes 0 when the argument is absent.
	 */
	private void initActionBar() {
		mBundle = getArguments();

		if (mBundle != null) {
			mType = (Type) mBundle.getSerializable("mType");
			if (mType == Type.user) {
				getActivity().getActionBar().setTitle(
						mBundle.getString("userName") + "的动态");
				userId = mBundle.getInt("userId", 0);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);

		// Resets the cursor so a recreated view starts at the first page, even if mData still
		// holds rows from before.
		id = 99999999;

		// The screen width in dp minus a fixed 102 dp, converted to px and split in three. For
		// example, a 360 dp screen gives dpToPx(258)/3.
		mPxImageWidth = CommonUtil.dpToPx(MyApp.sWidthDp-62-34-6)/3;

		initRefreshLayout();

		// With no rows a blocking loading dialog is shown, otherwise only the refresh spinner.
		// parseJson hides both when the reply arrives.
		if (mData.isEmpty()) {
			showDialogLoading();
		} else {
			setRefreshing(true);
		}

		// Binds the footer to the list with this fragment as its LoadMore callback.
		mFootUpdate.init(listView, mInflater, this);

		mAdapter = new TweetAdapter();
		listView.setAdapter(mAdapter);

		// Only the user type loads its first page under the myUrl tag. my also requests a myUrl
		// path but uses the public tag. Both parseJson branches parse pages the same way.
		if (mType== Type.user) {
			getNetwork(createUrl(), myUrl);
		} else {
			getNetwork(createUrl(), tweetUrlFormat);
		}


		//监听listivew高度变化，高度变小为底部有空白。列表平滑到底部
		final  ViewTreeObserver vto =  listView.getViewTreeObserver() ;
		// Runs after every layout pass. It only acts when the list is shorter than oldListHigh: on
		// the first shrink the difference is added to needScrollY, and on the second the new
		// height is adopted as oldListHigh. The list then smooth-scrolls by the computed amount
		// and needScrollY is reset to 0.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				int listHeight= listView.getHeight();
				if(oldListHigh>listHeight){
					if(shrinkCount==0){
						shrinkCount=1;
						needScrollY=needScrollY+oldListHigh-listHeight;
					}else if(shrinkCount==1){
						oldListHigh = listHeight;
					}
					int scrollResult=needScrollY+oldListHigh-listHeight;
					listView.smoothScrollBy(scrollResult, 1);
					needScrollY=0;
				}
			}
		});

	}

	private TweetAdapter mAdapter;

	@Override
	public void parseJson(int code, JSONObject reponse, String tag,
			int pos, Object data) throws JSONException {
		// Hides both loading indicators and clears mLoading whether or not the request succeeded.
		if (tag.equals(tweetUrlFormat)) {
			hideProgressDialog();
			setRefreshing(false);
			mLoading = false;
			if (code == 0) {
				// The first page replaces the list instead of appending to it.
				if (id == 99999999) {
					mData.clear();
				}
				List<TweetVo> jsonArrayList = JsonUtil.parseArray(reponse,
						TweetVo.class);
				for (TweetVo vo : jsonArrayList) {
					mData.add(vo);
				}

				List<TweetVo> mSaveData = new ArrayList<TweetVo>();
				for (int i = 0, size = Math.min(mData.size(), 5); i < size; ++i) {
					mSaveData.add(mData.get(i));
				}
				mAdapter.notifyDataSetChanged();


				//保证有数据时返回和获取加载、加载更多提示不显示
				if(jsonArrayList.size()==0){
					mNoMore=true;
				}else{
					int oldId=id;
					// The last tweet's id becomes the next lastId. For example, a page with ids
					// 120, 118 and 115 sets id to 115, so the next createUrl sends lastId=115.
					id=mData.get(mData.size()-1).getTweetId();
					mAdapter.notifyDataSetChanged();

					//如果是初始数据，重新渲染
					if (oldId == 99999999) {
						listView.setSelectionAfterHeaderView();
					}

				}

				// The footer keeps its loading state until an empty page sets mNoMore.
				if (mNoMore) {
					mFootUpdate.dismiss();
				} else {
					mFootUpdate.showLoading();
				}

				// Passes the row count and a success flag so the blank view with its retry
				// listener can be shown or hidden.
				BlankViewDisplay.setBlank(mData.size(), this, true,
						blankLayout, onClickRetry);
			} else {
				// On failure the footer offers a retry only when rows are already shown.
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
			// data is the TweetVo from the click and pos is its row. The cached tweet's count
			// moves one step in the direction of the requested state. For example, 3 likes with a
			// like reply becomes liked=1 and 4 likes.
			if (code == 0) {
				TweetVo tweet = ((TweetVo) data);
				TweetVo cachedTweet = mData.get(pos);
				if (tweet.getLiked() == 1) {
					cachedTweet.setLiked(1);
					cachedTweet.setLikes(cachedTweet.getLikes() + 1);
				} else {
					cachedTweet.setLiked(0);
					cachedTweet.setLikes(cachedTweet.getLikes() - 1);
				}
			} else {
				showErrorMsg(code, reponse);
			}
			mAdapter.notifyDataSetChanged();
		} else if (tag.equals(DELETE_TWEET)) {
			if (code == 0) {
				// On success the list reloads from the first page, so the deleted row disappears.
				onRefresh();
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
			} else {
				showErrorMsg(code, reponse);
			}
			mAdapter.notifyDataSetChanged();
		}else if (tag.equals(myUrl)) {
			hideProgressDialog();
			setRefreshing(false);
			// Handles the same way as the public branch, but appends the whole page with addAll.
			if (code == 0) {
				// 如果是刚进入此页面，需要先清空原来的数据
				if (id == 99999999) {
					mData.clear();
				}
				List<TweetVo> jsonArrayList = JsonUtil.parseArray(reponse,
						TweetVo.class);
				mData.addAll(jsonArrayList);
				mAdapter.notifyDataSetChanged();

				List<TweetVo> mSaveData = new ArrayList<TweetVo>();
				for (int i = 0, size = Math.min(mData.size(), 5); i < size; ++i) {
					mSaveData.add(mData.get(i));
				}

				mAdapter.notifyDataSetChanged();


				//保证有数据时返回和获取加载、加载更多提示不显示
				if(jsonArrayList.size()==0){
					mNoMore=true;
				}else{
					int oldId=id;
					id=mData.get(mData.size()-1).getTweetId();
					mAdapter.notifyDataSetChanged();

					//如果是初始数据，重新渲染
					if (oldId == 99999999) {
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
				if (mData.size() > 0) {
					mFootUpdate.showFail();
				} else {
					mFootUpdate.dismiss();
				}
				showErrorMsg(code, reponse);
				BlankViewDisplay.setBlank(mData.size(), this, false,
						blankLayout, onClickRetry);
			}
		}


	}

	/**
	 * The retry action on the blank view reloads from the first page.
	 */
	OnClickListener onClickRetry = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onRefresh();
		}
	};

	/**
	 * shrinkCount, needScrollY and oldListHigh are state for the layout listener in
	 * onActivityCreated.
	 */
	private int shrinkCount=0;
	private int userId = 0;//当前查看的用户
	private int needScrollY=0;
	private int oldListHigh=0;

	/**
	 * my and user: cursor as a query string. Otherwise, for example, id 99999999 gives
	 * ".../tweet/public?lastId=99999999&sort=time".
	 */
	private String createUrl() {
		// Ternaries are checked in order: my uses the logged-in user's id, user uses userId (0
		// when missing), and anything else uses the public feed.
		return mType == Type.my ? myUrl + MyApp.cuser.getUserId() + "?lastId=" + id :
				mType == Type.user ? myUrl + userId + "?lastId=" + id : String.format(tweetUrlFormat, id, "time");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the more action opens the editor, but the method returns true for every item.
		if (item.getItemId() == R.id.action_more) {
			MobclickAgent.onEvent(getActivity(), "neighborhoodCircleListPageSendTweet");
			Intent intent = new Intent(getActivity(), TweetAddActivity.class);
			startActivityForResult(intent, RESULT_EDIT_TWEET);
		}
		return true;

	}

	@Override
	protected void initSetting() {
		super.initSetting();
		// Clearing both flags makes the next reply be treated as a first page, which clears mData,
		// and re-enables auto-loading.
		id = 99999999;
		mNoMore = false;
	}

	/**
	 * Kept on each row view as a keyed tag under R.id.tweetItem and reused when the row is
	 * recycled.
	 */
	private class ViewHolder {
		LinearLayout tweetItem;
		RecyclingImageView icon;
		TextView name;
		CheckBox shareBtn, commentBtn, likeBtn;
		TextView time, address, phone, content;
		LinearLayout contentLayout;
		ImageView delete; // 删除按钮
		MinSizeImageView imageSingle;
		ContentAreaImages contentArea;

	}

	@Override
	public void loadMore() {
		// Footer callback. It uses the public tag for every type, so the first parseJson branch
		// handles the reply.
		getNetwork(createUrl(), tweetUrlFormat);
	}

	@Override
	public void onRefresh() {
		// The cursor is reset before fetching, so the reply replaces the list instead of
		// appending.
		initSetting();
		getNetwork(createUrl(), tweetUrlFormat);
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
			// Uses the position as the id, so ids do not follow a tweet when the list reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final TweetVo data = (TweetVo) getItem(position);
			ViewHolder holder;
			// Views are looked up only for a new row. Recycled rows reuse the holder, so every
			// per-row value below has to be set again on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_tweet_list_item, parent, false);


				holder.contentArea = new ContentArea(convertView,
						onclickImage, getImageLoad(), mPxImageWidth);

				holder.tweetItem = (LinearLayout) convertView
						.findViewById(R.id.tweetItem);
				holder.imageSingle = (MinSizeImageView) convertView
						.findViewById(R.id.imageSingle);
				holder.icon = (RecyclingImageView) convertView
						.findViewById(R.id.icon);
				holder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.contentLayout);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.shareBtn = (CheckBox) convertView
						.findViewById(R.id.shareBtn);
				holder.likeBtn = (CheckBox) convertView
						.findViewById(R.id.likeBtn);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.address.setTextColor(Color.parseColor("#41cc84"));
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				final ViewHolder itemHolder = holder;
				// As text is set, emoji in the content view are replaced by EmojiconSpan images.
				holder.content.addTextChangedListener(new SimpleTextWatcher(){

					@Override
					public void onTextChanged(CharSequence s, int start,
												int before, int count) {

						// 添加自定义表情
						if (count != 1 && count != 2) {
							int emojiStart = 0;
							boolean startFinded = false;
							for (int i = start,end = start+count; i < end; ++i) {
								if (s.charAt(i) == ':') {
									if (!startFinded) {
										emojiStart = i;
										startFinded = true;
										continue;
									} else {
										int emojiEnd = i;

										// 如果两个冒号之间的距离很近，则将较后一个冒号当作第一个冒号替换重新开始查找
										if (emojiEnd - emojiStart < 2) {
											emojiStart = emojiEnd;
											continue;
										}
										// For example, inserting "hi :smile: x" finds colons at 3
										// and 9, takes the name "smile" and spans 3 to 10
										// including both colons.
										String newString = s.subSequence(
												emojiStart + 1, emojiEnd)
												.toString();

										EmojiconSpan emojiSpan = new EmojiconSpan(
												getActivity(), newString);
										// A span is set only when a drawable exists for the name.
										// Otherwise the closing colon becomes the new start.
										if (emojiSpan.getDrawable() != null) {
											Editable editable = (Editable) itemHolder.content
													.getText();
											editable.setSpan(emojiSpan,
													emojiStart, emojiEnd + 1,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											startFinded = false;
										} else {
											//如果查找不到emoji，则把位置移到当前位置
											emojiStart = emojiEnd;
										}
									}
								}
							}

						} else {
							String newString = s.subSequence(start,
									start + count).toString();
							String imgName = EmojiTranslate.sEmojiMap
									.get(newString);
							if (imgName != null) {
								//取出表情名称
								String replaced = String
										.format(":%s:", imgName);

								Editable editable = (Editable) itemHolder.content
										.getText();
								// The character is swapped for ":name:" and the span covers the
								// whole replacement. For example, a two-char emoji at 5 becomes
								// ":smile:" spanned from 5 to 12.
								editable.replace(start, start + count, replaced);
								editable.setSpan(new EmojiconSpan(
												getActivity(), imgName), // 表情名称
										start, // 起始位置
										replaced.length() + start, // 结束位置
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}

					}

				});

				holder.commentBtn = (CheckBox) convertView
						.findViewById(R.id.commentBtn);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.delete);

				convertView.setTag(R.id.tweetItem, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.tweetItem);
			}
			// mOnClickUser reads the user id from the icon and name tags.
			holder.icon.setTag(data.getCuser().getUserId());
			holder.name.setTag(data.getCuser().getUserId());
			holder.content.setTag(data.getContent());
			holder.tweetItem.setTag(data);
			holder.commentBtn.setTag(data);
			holder.address.setTag(data);
			// This overwrites the tag set just above, so the content tag ends up as the TweetVo
			// that mOnClickTweetItem casts.
			holder.content.setTag(data);// 整个动态点击跳转到动态详情


			// With no pictures an empty list is passed, so a recycled row drops the previous row's
			// images.
			if (data.getLargePictures() != null) {
				holder.imageSingle.setVisibility(View.VISIBLE);
				holder.contentArea.setImage(data.getLargePictures());
			} else {
				holder.imageSingle.setVisibility(View.GONE);
				holder.contentArea.setImage(new ArrayList<String>());
			}

			// 设置头像
			iconfromNetwork(holder.icon, CommonUtil
					.makeSmallUrlSquare(data.getCuser().getLavatar(),holder.icon.getWidth()));

			holder.name.setText(data.getCuser().getUserName());
			holder.phone.setText(data.getDevice());
			holder.time.setText(DateUtil.dayToNow(data.getCreateTime()));

			// Only an exactly empty string hides the block. Any other content, null included, goes
			// into the else branch.
			if ("".equals(data.getContent())) {
				holder.contentLayout.setVisibility(View.GONE);
			} else {
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.content.setMaxLines(5);
				holder.content.setEllipsize(TextUtils.TruncateAt.END);

				holder.content.setText(CommonUtil
						.changeHyperlinkColor(data.getContent()));
			}

			holder.commentBtn
					.setText(data.getComments() == 0 ? " " : ""+ data.getComments());
			holder.likeBtn.setChecked(data.getLiked() == 1);
			holder.likeBtn.setText(data.getLikes() == 0 ? "赞" :  " " + data.getLikes());

			holder.name.setOnClickListener(mOnClickUser);
			holder.icon.setOnClickListener(mOnClickUser);
			holder.tweetItem.setOnClickListener(mOnClickTweetItem);
			holder.commentBtn.setOnClickListener(mOnClickTweetItem);
			holder.content.setOnClickListener(mOnClickTweetItem);

			holder.content
					.setMovementMethod(LongClickLinkMovementMethod.getInstance());
			holder.likeBtn.setOnCheckedChangeListener(null);

			// Fresh listeners are attached on every bind, so each one captures the data of the row
			// currently shown.
			holder.address.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MyLocationActivity.class);
					intent.putExtra("location", data.getLocation());
					startActivity(intent);
				}
			});

			holder.shareBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "tweetListPageShare");
					ShareUtils shUtils = new ShareUtils(getActivity(), data);
					shUtils.setShareContent(data.getContent(), data.getCuser().getLavatar(), "http://www.tweetshare.example/extend/share2.html");
				}
			});

			// Asks for confirmation first. Only the confirm button sends the delete request,
			// tagged with the bare prefix.
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage("确认删除吗？");

					builder.setTitle("提示");

					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mAdapter.notifyDataSetChanged();
									getNetwork(DELETE_TWEET + data.getTweetId(), DELETE_TWEET);
								}
							});

					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder.create().show();

				}
			});

			// The checkbox has already toggled when onClick runs. Its new state goes into the URL
			// and is stored on data right away, and position and data travel with the request so
			// parseJson can adjust the cached count.
			holder.likeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "tweetListPageLike");
					boolean like = ((CheckBox) v).isChecked();
					String uri = String.format(HOST_GOOD, data.getTweetId(),
							like ? 1 : 0);
					data.setLiked(like ? 1 : 0);
					postNetwork(uri, new RequestParams(), HOST_GOOD, position,
							data);
				}
			});

			// A null address hides the view. An empty string still shows it.
			if(data.getAddress()==null){
				holder.address.setVisibility(View.GONE);
			}else{
				holder.address.setVisibility(View.VISIBLE);
				holder.address.setText(data.getAddress());
			}

            //如果这条动态不是自己发的，隐藏删除按钮
            isMe = MyApp.cuser.getUserId().toString().equals(data.getCuser().getUserId().toString());
			
			// The delete icon shows only when the tweet's user id matches the logged-in user's id
			// as text.
			if(!isMe){
				holder.delete.setVisibility(View.GONE);
			}else {
				holder.delete.setVisibility(View.VISIBLE);
			}


			// Rendering the last row fetches the next page, once until it comes, unless an empty
			// page has already been seen.
			if (mData.size() - position <= 1 && !mNoMore && !mLoading) {
				mLoading = true;
				getNetwork(createUrl(), tweetUrlFormat);
			}

			return convertView;
		}

		/**
		 * Opens the detail screen with RESULT_EDIT_TWEET, so edits or deletions made there come
		 * back through onActivityResult.
		 */
		protected OnClickListener mOnClickTweetItem = new OnClickListener() {
			@Override
			public void onClick(View v) {
				TweetVo tweet = (TweetVo) v.getTag();
				Intent intent = new Intent(getActivity(),
						TweetDetailActivity.class);
				intent.putExtra("tweet", tweet);
				startActivityForResult(intent, RESULT_EDIT_TWEET);
			}
		};

		protected OnClickListener onclickImage=new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the image list, the start position and the edit flag from the clicked
				// view's tag.
				ContentAreaImages.ClickImageParam param=(ContentAreaImages.ClickImageParam) v.getTag();

				Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
				intent.putExtra("mArrayUri",param.urls);
				intent.putExtra("mPagerPosition",param.pos);
				intent.putExtra("needEdit", param.needEdit);
				startActivity(intent);
			}
		};

		protected OnClickListener mOnClickUser = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user id comes from the tag set on the icon or name in getView.
				Integer userId = (Integer) v.getTag();
				// 点击用户，进入用户详情
				Intent intent = new Intent(getActivity(),
						UserDetailActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TYPE 1：刷新列表；TYPE 2：替换列表中被修改的动态
		if (requestCode == RESULT_EDIT_TWEET && (resultCode == Activity.RESULT_OK && data != null)) {
			int type = data.getIntExtra("TYPE", 0);
			if(type == 1) {
				onRefresh();
			}else if(type == 2) {
				// The first tweet with the same id is replaced in place, so the list keeps its
				// position. If no id matches, nothing changes.
				TweetVo maopao = (TweetVo)data.getSerializableExtra("DATA");
				for(int i=0; i < mData.size(); i++) {
					TweetVo mtweet = mData.get(i);
					if (mtweet.getTweetId().equals(maopao.getTweetId())) {
						mData.remove(i);
						mData.add(i, maopao);
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the options menu, which runs onCreateOptionsMenu again with the current mType.
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The user type gets no menu, so the add-tweet action appears only for the other types.
		if (mType!= Type.user) {
			inflater.inflate(R.menu.menu_fragment_project, menu);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

}
