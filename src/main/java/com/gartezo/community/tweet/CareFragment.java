/*
 * Shows a paged list of tweets and handles liking, sharing, deleting and opening them. Pages are
 * fetched with getNetwork under the SpecialUrlFormat tag and come back through parseJson.
 * parseJson appends them to mData and moves the id cursor to the last tweet's id, and the sentinel
 * 99999999 marks "no page loaded yet". The adapter binds rows from mData and requests the next
 * page when the last row is bound. Like clicks post under the HOST_GOOD tag, and their replies
 * adjust counts in parseJson. Results from the add and detail screens either reload the list or
 * replace one tweet in place.
 */
package com.gartezo.community.tweet;

import android.app.Activity;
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

public class CareFragment extends RefreshBaseFragment implements FootUpdate.LoadMore {

    /**
     * Picks the feed source in createUrl: my and user load one person's tweets, and every other
     * value loads the shared feed sorted by time.
     */
    public enum Type {
        user, friends, hot, my, time
    }

    /**
     * Filled with a tweet id and a 0/1 like flag for the like request. The same string also serves
     * as the request tag that parseJson matches on.
     */
    public static final String HOST_GOOD = CommonUtil.HOST_API + "/tweet/%d/%d";
    private MenuItem mMenuAdd;

    /**
     * Request code shared by the add-tweet and tweet-detail screens, so both results arrive in
     * onActivityResult.
     */
    static final int RESULT_EDIT_TWEET = 100;
    private ListView listView;
    private TweetAdapter mAdapter;
    private RelativeLayout blankLayout;

    /**
     * Paging cursor sent as lastId. 99999999 means the next reply is a first page, and parseJson
     * then clears mData before adding to it. Otherwise it holds the id of the last tweet shown.
     */
    private int id = 99999999;

    /**
     * Pixel width given to ContentArea for each image. It is a third of the screen width left
     * after 102 dp of margins.
     */
    private int mPxImageWidth;

    /**
     * Set once a page comes back empty. After that, neither the last-row trigger nor the footer
     * asks for more.
     */
    boolean mNoMore = false;
    // Set while the page that the last row asked for is on its way.
    boolean mLoading = false;

    private List<TweetVo> mData = new ArrayList<TweetVo>();

    /**
     * Template for the shared feed, with the cursor and sort order. The string also serves as the
     * tag under which every page reply is matched in parseJson.
     */
    private final String SpecialUrlFormat = CommonUtil.HOST_API
            + "/tweet/specialFriend/public?lastId=%s&sort=%s";

    final String myUrl = CommonUtil.HOST_API + "/tweet/user/";

    /**
     * 0 until the first shrink is recorded, then 1, which makes the next shrink perform the
     * scroll.
     */
    int shrinkCount = 0;

    /**
     * Author whose tweets are loaded when mType is user.
     */
    int userId = 0;

    String versionName = null;

    Type mType = Type.time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Height lost on the first shrink, kept so it can be added to the second one.
     */
    int needScrollY = 0;
    /**
     * Last list height seen while shrinking, compared against each new layout height.
     */
    int oldListHigh = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tweet_list, container,
                false);

        listView = (ListView) view.findViewById(R.id.listView);
        blankLayout = (RelativeLayout) view.findViewById(R.id.blankLayout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Example: with sWidthDp of 360, this converts 258 dp to pixels and divides the result by
        // 3.
        mPxImageWidth = CommonUtil.dpToPx(MyApp.sWidthDp - 31 * 2 - 34 - 6) / 3;

        initRefreshLayout();

        // With no rows yet a full loading dialog is shown. Otherwise only the pull-to-refresh
        // spinner is shown over the existing rows.
        if (mData.isEmpty()) {
            showDialogLoading();
        } else {
            setRefreshing(true);
        }

        // The footer must be attached before the adapter is set, because parseJson later calls
        // showLoading, showFail or dismiss on it.
        mFootUpdate.init(listView, mInflater, this);

        mAdapter = new TweetAdapter();
        listView.setAdapter(mAdapter);

        // First fetch. id still holds the sentinel here unless initSetting ran, so the reply
        // replaces mData.
        getNetwork(createUrl(), SpecialUrlFormat);

        // When the list shrinks, scroll by the lost height so the visible content stays in place
        ViewTreeObserver vto = listView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                @SuppressWarnings("deprecation")
                int listHeight = CareFragment.this.listView.getHeight();

                // Only a drop in height is handled. The first drop is stored, and the second drop
                // scrolls by both amounts together and then clears the stored value.
                if (oldListHigh > listHeight) {
                    if (shrinkCount == 0) {
                        shrinkCount = 1;

                        needScrollY += oldListHigh - listHeight;
                    } else if (shrinkCount == 1) {
                        int scrollResult = needScrollY + oldListHigh
                                - listHeight;
                        CareFragment.this.listView.smoothScrollBy(
                                scrollResult, 1);
                        needScrollY = 0;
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

    @Override
    public void parseJson(int code, JSONObject reponse, String tag, int pos,
                          Object data) throws JSONException {
        // Page replies first end every loading indicator and clear mLoading, on success and on
        // failure alike, so a later last-row bind can ask again.
        if (tag.equals(SpecialUrlFormat)) {

            hideProgressDialog();
            setRefreshing(false);
            mLoading = false;

            if (code == 0) {

                // A sentinel cursor means this reply answers a refresh or the first load, so the
                // old rows are dropped instead of appended to.
                if (id == 99999999) {
                    mData.clear();
                }
                List<TweetVo> jsonArrayList = JsonUtil.parseArray(reponse,
                        TweetVo.class);
                mData.addAll(jsonArrayList);
                mAdapter.notifyDataSetChanged();

                List<TweetVo> mSaveData = new ArrayList<>();
                int minSize = Math.min(mData.size(), 5);
                for (int i = 0; i < minSize; i++) {
                    mSaveData.add(mData.get(i));
                }

                // An empty page ends paging. Otherwise the cursor moves to the last tweet's id.
                // Example: a page ending with tweet 31 makes the next request use lastId=31.
                if (jsonArrayList.size() == 0) {
                    mNoMore = true;
                } else {
                    int oldId = id;
                    id = mData.get(mData.size() - 1).getTweetId();

                    mAdapter.notifyDataSetChanged();

                    // Jumps to the top only when the reply was a first page, so appended pages
                    // keep the user's position.
                    if (oldId == 99999999) {
                        listView.setSelectionAfterHeaderView();
                    }
                }

                if (mNoMore) {
                    mFootUpdate.dismiss();
                } else {
                    mFootUpdate.showLoading();
                }
                // Decides between the blank placeholder and the list from the row count.
                // onClickRetry is passed so the placeholder can start a refresh.
                BlankViewDisplay.setBlank(mData.size(), this, true, blankLayout,
                        onClickRetry);

            } else {
                // On failure, existing rows keep a footer offering retry. With no rows, the footer
                // is hidden and the blank view shows the error state.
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
                // data is the tweet object handed to postNetwork, and pos is its row position. The
                // count changes by one in the direction of the requested state. Example: 3 likes
                // and a like request give 4 likes.
                TweetVo tweet = (TweetVo) data;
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

    /**
     * Both branches append the current cursor, so the same call serves both the first page and the
     * following ones.
     */
    private String createUrl() {
        // The my and user types fetch a user's tweets by user id from lastId. The other types
        // use the paged feed sorted by time.
        return mType == Type.my ? myUrl + MyApp.cuser.getUserId() + "?lastId=" + id : mType == Type.user ? myUrl
                + userId + "?lastId=" + id : String.format(SpecialUrlFormat, id, "time");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id is the menu item's id, not the paging cursor field.
        int id = item.getItemId();
        if (id == R.id.action_more) {
            Intent intent = new Intent(getActivity(), TweetAddActivity.class);
            startActivityForResult(intent, RESULT_EDIT_TWEET);
        }

        return true;
    }

    /**
     * Resets paging to its first-page state. Callers must fetch afterwards so that parseJson
     * clears and refills the list.
     */
    @Override
    protected void initSetting() {
        super.initSetting();
        id = 99999999;
        mNoMore = false;
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Called by the footer, for example from its retry state, to request the page after the
     * current cursor.
     */
    @Override
    public void loadMore() {
        getNetwork(createUrl(), SpecialUrlFormat);
    }

    @Override
    public void onRefresh() {
        initSetting();
        getNetwork(createUrl(), SpecialUrlFormat);
    }

    /**
     * The add-tweet action is left out when another user's tweets are shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mType != Type.user) {
            inflater.inflate(R.menu.menu_fragment_project, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RESULT_EDIT_TWEET) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // TYPE 1 reloads everything. TYPE 2 carries an edited tweet in DATA that replaces
                // the row with the same tweet id. Only the first match is replaced.
                int type = data.getIntExtra("TYPE", 0);

                if (type == 1) {
                    onRefresh();
                } else if (type == 2) {
                    TweetVo maopao;
                    maopao = (TweetVo) data
                            .getSerializableExtra("DATA");

                    TweetVo item;
                    for (int i = 0; i < mData.size(); ++i) {
                        item = mData.get(i);
                        if (item.getTweetId().equals(maopao.getTweetId())) {
                            mData.remove(i);
                            mData.add(i, maopao);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. It is stored on the row view
     * under the R.id.tweetItem key.
     */
    private class ViewHolder {
        TextView name, time, address, phone;
        TextView content;
        LinearLayout tweetItem, contentLayout;
        RecyclingImageView icon;
        ContentAreaImages contentArea;
        MinSizeImageView imageSingle;
        ImageView delete;
        CheckBox commentBtn, likeBtn, shareBtn;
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
            return position;
        }

        /**
         * Inflates and wires a row once, then rebinds every field from the tweet at this position
         * on each call. Data-dependent listeners are rebuilt on every bind so they capture the
         * current tweet and position.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder = null;
            final TweetVo data = (TweetVo) getItem(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.fragment_tweet_list_item, parent, false);

                // Takes the image click listener and the computed image width, and lays out the
                // tweet's pictures inside this row.
                holder.contentArea = new ContentArea(convertView,
                        onclickImage, getImageLoad(), mPxImageWidth);

                holder.tweetItem = (LinearLayout) convertView
                        .findViewById(R.id.tweetItem);
                holder.tweetItem.setOnClickListener(mOnClickTweetItem);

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
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.content = (TextView) convertView
                        .findViewById(R.id.content);

                final ViewHolder itemHolder = holder;
                // Turns typed emoji into :name: spans and existing :name: text into emoji spans
                holder.content.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // One or two inserted characters are checked as a single emoji, allowing
                        // for surrogate pairs. Such an emoji is replaced by its :name: text with a
                        // span covering it. Example: a name of smile yields ":smile:" with a
                        // seven-character span.
                        if (count == 1 || count == 2) {
                            String newString = s.subSequence(start,
                                    start + count).toString();
                            String imgName = EmojiTranslate.sEmojiMap
                                    .get(newString);

                            if (imgName != null) {
                                String replaced = String.format(":%s:", imgName);

                                Editable editable = (Editable) itemHolder.content
                                        .getText();
                                editable.replace(start, start + count, replaced);
                                editable.setSpan(new EmojiconSpan(
                                                getActivity(), imgName),
                                        start, replaced.length() + start,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            // Longer insertions are scanned for :name: pairs. A pair is kept as a
                            // span only if its drawable exists; otherwise the closing colon
                            // becomes the next opening one. Example: in ":a:b:", if a has no
                            // drawable, the scan goes on from the second colon and tries b.
                            int startIndex = 0;
                            boolean startFinded = false;
                            int end = start + count;
                            for (int i = start; i < end; i++) {
                                if (s.charAt(i) == ':') {
                                    if (!startFinded) {
                                        startIndex = i;
                                        startFinded = true;
                                    } else {
                                        int endIndex = i;
                                        // Requires at least one character between the colons, so
                                        // "::" is skipped and its second colon starts a new pair.
                                        if (endIndex - startIndex >= 2) {
                                            String newString = s.subSequence(
                                                    startIndex + 1, endIndex)
                                                    .toString();
                                            EmojiconSpan es = new EmojiconSpan(
                                                    CareFragment.this
                                                            .getActivity(),
                                                    newString);
                                            if (es.getDrawable() != null) {
                                                Editable editable = (Editable) itemHolder.content
                                                        .getText();
                                                editable.setSpan(
                                                        es,
                                                        startIndex,
                                                        endIndex + 1,
                                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                startFinded = false;
                                            } else {
                                                startIndex = endIndex;
                                            }
                                        } else {
                                            startIndex = endIndex;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

                // The link movement method makes links in the content clickable. The same view
                // also opens the detail screen through its click listener.
                holder.content.setMovementMethod(LongClickLinkMovementMethod
                        .getInstance());
                holder.content.setOnClickListener(mOnClickTweetItem);
                holder.commentBtn = (CheckBox) convertView
                        .findViewById(R.id.commentBtn);
                holder.commentBtn.setOnClickListener(mOnClickTweetItem);
                // The row view's tag is keyed, while the plain tags of the child views carry the
                // tweet or user id that the shared click listeners read.
                convertView.setTag(R.id.tweetItem, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tweetItem);
            }

            // Requests a square avatar sized to the icon's current width.
            iconfromNetwork(holder.icon, CommonUtil.makeSmallUrlSquare(data
                    .getCuser().getLavatar(), holder.icon.getWidth()));
            holder.name.setOnClickListener(mOnClickUser);
            holder.icon.setOnClickListener(mOnClickUser);
            holder.icon.setTag(data.getCuser().getUserId());
            holder.name.setText(data.getCuser().getUserName());

            if (data.getAddress() == null) {
                holder.address.setVisibility(View.GONE);
            } else {
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(data.getAddress());
                holder.address.setTextColor(Color.parseColor("#41cc84"));
            }

            holder.phone.setText(data.getDevice());

            holder.name.setTag(data.getCuser().getUserId());
            holder.time.setText(DateUtil.dayToNow(data.getCreateTime()));

            // Only an exactly empty content string hides the text block.
            if ("".equals(data.getContent())) {
                holder.contentLayout.setVisibility(View.GONE);
            } else {

                holder.contentLayout.setVisibility(View.VISIBLE);

                // Content is capped at five lines. If it fills all five, it is set again with
                // "..." appended.
                holder.content.setMaxLines(5);
                holder.content.setEllipsize(TextUtils.TruncateAt.END);

                holder.content.setText(CommonUtil.changeHyperlinkColor(data
                        .getContent()));
                if (holder.content.getLineCount() == 5) {
                    holder.content.setText(CommonUtil
                            .changeHyperlinkColor(data.getContent() + "..."));
                }
            }

            // The shared click listeners read the tweet back from these tags, so each view must be
            // tagged on every bind.
            holder.content.setTag(data);
            holder.tweetItem.setTag(data);
            holder.commentBtn.setTag(data);
            holder.address.setTag(data);

            // Without pictures, the single-image view is hidden and the image area is given an
            // empty list so that a recycled row drops its old images.
            if (data.getLargePictures() != null) {
                holder.contentArea.setImage(data.getLargePictures());
            } else {
                holder.imageSingle.setVisibility(View.GONE);
                holder.contentArea.setImage(new ArrayList<String>());
            }

            // A zero comment count shows no text instead of 0.
            holder.commentBtn.setText(data.getComments() == 0 ? null : ""
                    + data.getComments());

            holder.address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            MyLocationActivity.class);
                    intent.putExtra("location", data.getLocation());
                    startActivity(intent);
                }
            });

            // Clears any checked-change listener before setChecked below. The like request itself
            // is sent from the click listener, which setChecked does not fire.
            holder.likeBtn.setOnCheckedChangeListener(null);
            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an analytics event, then shares the tweet's text and avatar together
                    // with a fixed share page address.
                    MobclickAgent.onEvent(getActivity(), "tweetListPageShare");
                    ShareUtils shareUtils = new ShareUtils(getActivity(), data);
                    shareUtils.setShareContent(data.getContent(), data
                            .getCuser().getLavatar(),
                            "http://www.share-site.example/extend/share2.html");

                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time. The change stays in the list
                    // only and sends no request.
                    mData.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
            // A zero like count shows a fixed label instead of a number.
            holder.likeBtn.setText(data.getLikes() == 0 ? "赞" : ""
                    + data.getLikes());
            holder.likeBtn.setChecked(data.getLiked() == 1);
            holder.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the checkbox already shows its new state, so that
                    // state is the one requested. It is stored on the tweet before the post, and
                    // parseJson adjusts the count when the reply arrives.
                    boolean checked = ((CheckBox) v).isChecked();
                    int like = checked ? 1 : 0;
                    String uri = String.format(HOST_GOOD, data.getTweetId(),
                            like);
                    data.setLiked(like);
                    postNetwork(uri, new RequestParams(), HOST_GOOD, position, data);
                }
            });

            // Binding the last row triggers the next page, once until it comes. Paging then stops
            // once mNoMore is set.
            if (mData.size() - position <= 1) {
                if (!mNoMore && !mLoading) {
                    mLoading = true;
                    getNetwork(createUrl(), SpecialUrlFormat);
                }
            }
            return convertView;
        }

        /**
         * Shared by the row, the content text and the comment button. It opens the detail screen
         * with the result code whose reply is handled in onActivityResult.
         */
        protected View.OnClickListener mOnClickTweetItem = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TweetVo tweet = (TweetVo) v.getTag();

                Intent intent = new Intent(getActivity(),
                        TweetDetailActivity.class);
                intent.putExtra("tweet", tweet);
                startActivityForResult(intent, RESULT_EDIT_TWEET);
            }
        };

        /**
         * Reads the image URLs, the clicked index and the edit flag from the tag set on each
         * image, and opens the pager at that index.
         */
        protected View.OnClickListener onclickImage = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContentAreaImages.ClickImageParam param = (ContentAreaImages.ClickImageParam) v.getTag();
                Intent intent = new Intent(getActivity(),
                        ImagePagerActivity.class);
                intent.putExtra("mArrayUri", param.urls);
                intent.putExtra("mPagerPosition", param.pos);
                intent.putExtra("needEdit", param.needEdit);
                startActivity(intent);
            }
        };

        /**
         * Reads the user id placed on the avatar and name tags during binding.
         */
        protected View.OnClickListener mOnClickUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer userId = (Integer) v.getTag();
                Intent intent = new Intent(getActivity(),
                        UserDetailActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu on every return to this screen, so onCreateOptionsMenu applies
        // the current mType again.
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
}
