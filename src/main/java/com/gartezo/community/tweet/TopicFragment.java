/*
 * Shows a paged list of tweets with pull-to-refresh and automatic loading of the next page, and
 * handles likes, sharing, local row removal and edited tweets that come back from other screens.
 * Pages are fetched through getNetwork with TopicUrlFormat as the request tag, and parseJson
 * routes each response by its tag. List pages are appended to mData, and id then holds the last
 * tweet id, which is sent as the next lastId. Like replies adjust the count of the row at the
 * position passed with the request. TweetAdapter binds mData rows through ViewHolder and starts
 * the next page when the last row is bound, while onRefresh and initSetting reset paging so the
 * next page replaces the list.
 */
package com.gartezo.community.tweet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.gartezo.community.widget.SimpleTextWatcher;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicFragment extends RefreshBaseFragment implements FootUpdate.LoadMore {
    private ListView listView;
    private TweetAdapter mAdapter;

    /**
     * Paging cursor sent as lastId. The value 99999999 marks that no page has arrived since the
     * last reset, which makes parseJson clear the list and scroll to the top. After each non-empty
     * page it holds the tweet id of the last row in mData.
     */
    private int id = 99999999;

    /**
     * Set once a list page comes back empty. It stops the last-row auto-load and hides the footer
     * until initSetting clears it.
     */
    boolean mNoMore = false;
    // Set while the page that the last row asked for is on its way.
    boolean mLoading = false;
    /**
     * Rows shown by TweetAdapter, in response order. Each page appends to it, and like replies,
     * row deletion and edit results change it in place.
     */
    private List<TweetVo> mData = new ArrayList<TweetVo>();
    final static int RESULT_EDIT_TWEET = 100;
    /**
     * Serves both as the URL template (lastId, then sort) and as the tag that marks list responses
     * in parseJson. createUrl always passes time as the sort.
     */
    private final String TopicUrlFormat = CommonUtil.HOST_API + "/tweet/friend/public?lastId=%s&sort=%s";
    final String myUrl = CommonUtil.HOST_API + "/tweet/user/";
    /**
     * Like endpoint template, filled with the tweet id and 1 to like or 0 to unlike. The unfilled
     * string is also the tag of like responses.
     */
    public static final String HOST_GOOD = CommonUtil.HOST_API + "/tweet/%d/%d";
    private int mPxImageWidth;
    /**
     * shrinkCount, needScrollY and oldListHigh are read and written only by the global layout
     * listener set up in onActivityCreated.
     */
    int shrinkCount = 0;
    /**
     * Profile whose tweets are listed when mType is user. No other type uses it.
     */
    int userId = 0;
    int needScrollY = 0;
    int oldListHigh = 0;
    Type mType = Type.time;
    /**
     * Handed to BlankViewDisplay as the retry action of the blank page. It reruns a full refresh
     * from the first page.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private RelativeLayout blankLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tweet_list, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        blankLayout = (RelativeLayout) view.findViewById(R.id.blankLayout);
        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Image width in pixels for ContentArea: the screen width less 102 dp, converted to
        // pixels, then divided by three. Example: 360 dp leaves 258 dp, which is 516 px at density
        // 2, giving 172 px.
        mPxImageWidth = CommonUtil.dpToPx(MyApp.sWidthDp - 62 - 17 - 17 - 6) / 3;
        initRefreshLayout();
        // An empty list gets the dialog spinner, while kept rows get the pull-to-refresh spinner
        // instead.
        if (mData.isEmpty()) {
            showDialogLoading();
        }else {
            setRefreshing(true);
        }
        // The footer calls back loadMore on this fragment, which fetches the next page from the
        // current id.
        mFootUpdate.init(listView, mInflater, this);
        mAdapter = new TweetAdapter();
        listView.setAdapter(mAdapter);
        // Fetches from the current id. This gives the first page when nothing has been loaded,
        // otherwise the page after the last row.
        getNetwork(createUrl(), TopicUrlFormat);

        /**
         * 这段代码主要对listView滚动简单处理
         */
        ViewTreeObserver vto = listView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int listHeight = listView.getHeight();
                if (oldListHigh > listHeight) {
                    if (shrinkCount == 0) {
                        shrinkCount = 1;
                        needScrollY = needScrollY + oldListHigh - listHeight;
                    } else {
                        if (shrinkCount == 1) {
                            int scrollResult = needScrollY + oldListHigh - listHeight;
                            listView.smoothScrollBy(scrollResult, 1);
                            needScrollY = 0;
                        }
                    }
                    oldListHigh = listHeight;
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

    }

    /**
     * Handles each response this fragment starts, chosen by the tag given to getNetwork or
     * postNetwork. For like requests, pos and data carry the row index and the tweet that was
     * clicked.
     */
    @Override
    public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
        if (tag.equals(TopicUrlFormat)) {
            hideProgressDialog();
            setRefreshing(false);
            mLoading = false;
            // On success, a sentinel id means this is the first page after a reset, so old rows
            // are dropped before the new ones are appended.
            if (code == 0) {
                if (id == 99999999) {
                    mData.clear();
                }
               List<TweetVo>  jsonArrayList = JsonUtil.parseArray(reponse, TweetVo.class);

                mData.addAll(jsonArrayList);
                mAdapter.notifyDataSetChanged();
                List<TweetVo> mSaveData = new ArrayList<>();
                for (int i = 0, len = Math.min(mData.size(), 5); i < len; i++) {
                    mSaveData.add(mData.get(i));
                }

                // An empty page ends paging. Otherwise the last row's tweet id becomes the next
                // lastId: rows ending with tweet 1200 make the next request ask for lastId=1200.
                if (jsonArrayList.size() == 0) {
                    mNoMore = true;
                } else {
                    int oldId = id;
                    id = mData.get(mData.size() - 1).getTweetId();
                    mAdapter.notifyDataSetChanged();
                    // Only the first page after a reset scrolls the list back to the top. Later
                    // pages keep the scroll position.
                    if (oldId == 99999999) {
                        listView.setSelectionAfterHeaderView();
                    }
                }

                // The footer keeps showing its loading state while more pages may exist and is
                // removed once an empty page has been seen.
                if (mNoMore) {
                    mFootUpdate.dismiss();
                } else {
                    mFootUpdate.showLoading();
                }
                // Shows or hides the blank page from the row count, with true marking a successful
                // load.
                BlankViewDisplay.setBlank(mData.size(),  TopicFragment.this, true,blankLayout,onClickRetry);
            } else {
                // On failure, rows already on screen keep a retry footer. With no rows, the blank
                // page with onClickRetry takes over instead.
                if (mData.size() > 0) {
                    mFootUpdate.showFail();
                } else {
                    mFootUpdate.dismiss();
                }
                showErrorMsg(code, reponse);
                BlankViewDisplay.setBlank(mData.size(),TopicFragment.this,false,blankLayout,onClickRetry);
            }

        } else if (tag.equals(HOST_GOOD)) {
            // data is the tweet the like click passed, already carrying the new liked flag. The
            // row at pos takes that flag, and its count moves up or down by one. The list is
            // redrawn on both outcomes.
            if (code == 0) {
                TweetVo likedTweet = (TweetVo) data;
                TweetVo listTweet = mData.get(pos);
                if (likedTweet.getLiked() == 1) {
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

    /**
     * Example: type time with id 1200 fills TopicUrlFormat with lastId 1200 and sort time.
     */
    private String createUrl() {
        // Only my and user pick a per-user URL; every type loads from the current lastId, the
        // others the feed sorted by time.
        return mType == Type.my ? myUrl + MyApp.cuser.getUserId() + "?lastId=" + id : mType == Type.user ? myUrl + userId + "?lastId=" + id : String.format(TopicUrlFormat, id, "time");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id is the menu item id and shadows the paging field of the same name.
        int id = item.getItemId();

        if (id == R.id.action_more) {
            Intent intent = new Intent(getActivity(), TweetAddActivity.class);
            startActivityForResult(intent, RESULT_EDIT_TWEET);
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    @Override
    protected void initSetting() {
        super.initSetting();
        id = 99999999;
        mNoMore = false;
    }




    @Override
    public void loadMore() {
        getNetwork(createUrl(), TopicUrlFormat);
    }

    @Override
    public void onRefresh() {
        initSetting();
        getNetwork(createUrl(), TopicUrlFormat);
    }



    /**
     * Only user and my change the request URL, and only user hides the menu. friends, hot and time
     * all load the same time-sorted feed.
     */
    public enum Type {
        user, friends, hot,my,time
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A user profile list gets no menu, so it has no entry for the add screen.
        if(mType != Type.user) {
            inflater.inflate(R.menu.menu_fragment_project, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from both the add screen and the detail screen arrive here, since both use
        // RESULT_EDIT_TWEET. TYPE 1 reloads from the first page. TYPE 2 carries an edited tweet in
        // DATA that replaces the row with the same tweet id at the same index. Any other TYPE,
        // including the default 0, changes nothing.
        if (requestCode == RESULT_EDIT_TWEET
                && (resultCode == Activity.RESULT_OK && data != null)) {
            int type = data.getIntExtra("TYPE", 0);
            if (type == 1) {
                onRefresh();
            } else if (type == 2) {
                TweetVo maopao = (TweetVo) data.getSerializableExtra("DATA");
                for (int i = 0; i < mData.size(); i++) {
                    TweetVo item = mData.get(i);
                    if (item.getTweetId().equals(maopao.getTweetId())) {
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
        // Rebuilds the options menu so that onCreateOptionsMenu runs again for the current mType.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Binds mData rows and starts loading the next page when the last row is bound. It shares
     * mData, mLoading and mNoMore with the fragment.
     */
    private class TweetAdapter extends BaseAdapter {



        /**
         * Shared by the item body, the text and the comment button, which are all tagged with the
         * row's TweetVo. Opening the detail screen for a result lets edits come back through
         * onActivityResult.
         */
        protected View.OnClickListener mOnClickTweetItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TweetVo tweet = (TweetVo) v.getTag();
                Intent intent = new Intent(getActivity(), TweetDetailActivity.class);
                intent.putExtra("tweet", tweet);
                startActivityForResult(intent, RESULT_EDIT_TWEET);
            }
        };
        /**
         * The clicked image view's tag is read as a ClickImageParam, whose urls, start position
         * and edit flag are handed to the pager screen.
         */
        protected View.OnClickListener onclickImage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentAreaImages.ClickImageParam param = (ContentAreaImages.ClickImageParam) v.getTag();
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("mArrayUri", param.urls);
                intent.putExtra("mPagerPosition", param.pos);
                intent.putExtra("needEdit", param.needEdit);
                startActivity(intent);
            }
        };
        /**
         * The name and the icon are tagged with the author's user id as an Integer, which this
         * passes on to the profile screen.
         */
        protected View.OnClickListener mOnClickUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer userId = (Integer) v.getTag();

                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        };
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
            // Row ids are positions, so they shift when rows are removed or replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TweetVo data = (TweetVo) getItem(position);
            ViewHolder holder;
            // Views and listeners that do not depend on the row are set up once per inflated view.
            // The holder is kept under the tweetItem key, and recycled views fetch it back by that
            // same key.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tweet_list_item, parent, false);
                holder.contentArea = new ContentArea(convertView, onclickImage, getImageLoad(), mPxImageWidth);
                holder.tweetItem = (LinearLayout) convertView.findViewById(R.id.tweetItem);
                holder.tweetItem.setOnClickListener(mOnClickTweetItem);
                holder.imageSingle = (MinSizeImageView) convertView.findViewById(R.id.imageSingle);
                holder.icon = (RecyclingImageView) convertView.findViewById(R.id.icon);
                holder.icon.setTag(data.getCuser().getUserId());
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.shareBtn = (CheckBox) convertView.findViewById(R.id.shareBtn);
                holder.likeBtn = (CheckBox) convertView.findViewById(R.id.likeBtn);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                final ViewHolder contentHolder = holder;
                // Replaces emoji characters and :name: codes with emoji spans
                holder.content.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // One or two inserted characters are looked up as a single emoji. Example:
                        // a character mapped to the name n is replaced by :n:, and an EmojiconSpan
                        // covers those n+2 characters.
                        if (count == 1 || count == 2) {
                            String newString = s.subSequence(start, start + count).toString();
                            String imgName = EmojiTranslate.sEmojiMap.get(newString);
                            if (imgName != null) {
                                String replaced = String.format(":%s:", imgName);

                                Editable editable = (Editable) contentHolder.content.getText();
                                editable.replace(start, start + count, replaced);
                                editable.setSpan(new EmojiconSpan(getActivity(), imgName), start, start + replaced.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            // Larger insertions are scanned for :name: pairs inside the inserted
                            // range. Each pair whose name has a drawable gets a span over the name
                            // and both colons.
                            int emojiStart = 0, emojiEnd = 0;
                            boolean startFinded = false;
                            for (int i = start, len = start + count; i < len; i++) {
                                if (s.charAt(i) == ':') {
                                    if (!startFinded) {
                                        emojiStart = i;
                                        startFinded = true;
                                    } else {
                                        emojiEnd = i;
                                        // Two adjacent colons hold no name, so the second colon
                                        // restarts the search.
                                        if (emojiEnd - emojiStart < 2) {
                                            emojiStart = emojiEnd;
                                        } else {
                                            String newString = s.subSequence(emojiStart + 1, emojiEnd).toString();
                                            EmojiconSpan emojiSpan = new EmojiconSpan(getActivity(), newString);
                                            // A name with no drawable stays as text, and its
                                            // closing colon opens the next candidate. Example: in
                                            // :ab:cd:, if ab has no image, the scan tries cd next.
                                            if (emojiSpan.getDrawable() != null) {
                                                Editable editable = (Editable) contentHolder.content.getText();
                                                editable.setSpan(emojiSpan, emojiStart, emojiEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                startFinded = false;
                                            } else {
                                                emojiStart = emojiEnd;
                                            }

                                        }
                                    }
                                }
                            }
                        }

                    }
                });
                // Lets links in the text respond to touches while the row click listener stays on
                // the same view.
                holder.content.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                holder.content.setOnClickListener(mOnClickTweetItem);
                holder.commentBtn = (CheckBox) convertView.findViewById(R.id.commentBtn);
                holder.commentBtn.setOnClickListener(mOnClickTweetItem);
                convertView.setTag(R.id.tweetItem, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tweetItem);
            }

            // The avatar URL is sized from the icon's current width.
            iconfromNetwork(holder.icon, CommonUtil.makeSmallUrlSquare(data.getCuser().getLavatar(), holder.icon.getWidth()));

            holder.name.setOnClickListener(mOnClickUser);
            holder.icon.setOnClickListener(mOnClickUser);

            holder.name.setText(data.getCuser().getUserName());
            // The address line is hidden when the tweet has no address. Otherwise it is shown with
            // fixed green text.
            if (data.getAddress() == null) {
                holder.address.setVisibility(View.GONE);
            } else {
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(data.getAddress());
                holder.address.setTextColor(Color.parseColor("#41cc84"));
            }
            holder.phone.setText(data.getDevice());
            holder.name.setTag(data.getCuser().getUserId());
            holder.icon.setTag(data.getCuser().getUserId());
            holder.time.setText(DateUtil.dayToNow(data.getCreateTime()));
            if ("".equals(data.getContent())) {
                holder.contentLayout.setVisibility(View.GONE);
            } else {
                holder.contentLayout.setVisibility(View.VISIBLE);
                // Text is capped at five lines with an end ellipsis. When the layout already
                // reports exactly five lines, the text is set again with a trailing ... appended.
                holder.content.setMaxLines(5);
                holder.content.setEllipsize(TextUtils.TruncateAt.END);
                holder.content.setText(CommonUtil.changeHyperlinkColor(data.getContent()));

                if (holder.content.getLineCount() == 5) {
                    holder.content.setText(CommonUtil.changeHyperlinkColor(data.getContent() + "..."));
                }
            }
            holder.content.setTag(data);
            holder.tweetItem.setTag(data);
            holder.commentBtn.setTag(data);
            holder.address.setTag(data);
            // Tweets without pictures still pass an empty list, so a recycled row drops the images
            // of the tweet it showed before.
            if (null != data.getLargePictures()) {
                holder.contentArea.setImage(data.getLargePictures());
            } else {
                holder.imageSingle.setVisibility(View.GONE);
                holder.contentArea.setImage(new ArrayList<String>());
            }
            // Zero comments shows no count on the button.
            holder.commentBtn.setText(data.getComments() == 0 ? null : data.getComments() + "");
            holder.address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), MyLocationActivity.class);
                    intent.putExtra("location", data.getLocation());
                    startActivity(intent);
                }
            });
            // Clears any checked-change listener so that the setChecked below notifies none on
            // this reused view.
            holder.likeBtn.setOnCheckedChangeListener(null);
            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "tweetListPageShare");
                    ShareUtils utils = new ShareUtils(getActivity(), data);
                    utils.setShareContent(data.getContent(), data.getCuser().getLavatar(), "http://www.community.example/extend/share2.html");
                }
            });
            // Removes the row only from the in-memory list and redraws. No request is sent here.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mData.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
            // With zero likes the button shows a fixed label instead of a count.
            holder.likeBtn.setText(data.getLikes() == 0 ? "赞" : data.getLikes() + "");
            holder.likeBtn.setChecked(data.getLiked() == 1);
            // Reads the state after the toggle. Example: checking tweet 42 fills HOST_GOOD with 42
            // and 1. The flag is stored on the item before posting, and position and item go with
            // the request so parseJson can update that row's count.
            holder.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean like = ((CheckBox) v).isChecked();
                    int i = like ? 1 : 0;
                    String uri = String.format(HOST_GOOD, data.getTweetId(), i);
                    data.setLiked(i);
                    postNetwork(uri, new RequestParams(), HOST_GOOD, position, data);
                }

            });

            // Binding the last row starts the next page, once until it comes, unless an empty page
            // has already been seen.
            if (mData.size() - position <= 1 && !mNoMore && !mLoading) {
                mLoading = true;
                getNetwork(createUrl(), TopicUrlFormat);
            }
            return convertView;
        }

    }

    /**
     * Views of one row, looked up once when the row view is inflated and reused whenever that view
     * is recycled.
     */
    private class ViewHolder {
        LinearLayout tweetItem;

        LinearLayout contentLayout;
        MinSizeImageView imageSingle;
        RecyclingImageView icon;
        TextView name;
        TextView time;
        TextView content;
        CheckBox commentBtn;
        ContentAreaImages contentArea;
        TextView address;
        TextView phone;
        ImageView delete;
        CheckBox shareBtn;
        CheckBox likeBtn;
    }}
