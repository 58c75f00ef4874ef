/*
 * Shows a paged, pull-to-refresh list of second-hand item posts, either public posts filtered by a
 * class number or the posts of one user. onCreateView reads the arguments into mType, userId and
 * type, and onActivityCreated then sends the first request built by createUrl. parseJson tells
 * responses apart by the format string passed to getNetwork as the tag. It appends the parsed
 * items to mData, moves the id cursor to the last item's handId and refreshes the adapter. The
 * adapter's getView asks for the next page when the last row is bound, until an empty page sets
 * mNoMore. onRefresh and the retry button reset the cursor through initSetting, and results from
 * the detail or add screens either switch the class and reload, or replace one edited item.
 */
package com.gartezo.community.service.second_hand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.ImagePagerActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.domain.SecondHandVo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseFragment;
import com.gartezo.community.tweet.ContentArea;
import com.gartezo.community.tweet.ContentAreaImages;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DateUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.BlankViewDisplay;
import com.gartezo.community.widget.EmojiTranslate;
import com.gartezo.community.widget.EmojiconSpan;
import com.gartezo.community.widget.MinSizeImageView;
import com.gartezo.community.widget.MyImageGetter;
import com.gartezo.community.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondHandListFragment extends RefreshBaseFragment implements FootUpdate.LoadMore {
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    View blankLayout;
    /**
     * Paging cursor sent as lastId. 99999999 marks the first page: it is set here and by
     * initSetting. After each non-empty page it becomes the handId of the last item in mData, and
     * parseJson checks for this value to know it must clear the old rows.
     */
    private int id = 99999999;
    /**
     * Public list address taking lastId and then handClass. The same string is also a request tag
     * that parseJson compares against.
     */
    private final String handUrlFormat = CommonUtil.HOST_API + "/secondHand/public?lastId=%d&handClass=%d";
    /**
     * Per-user list address taking the owner's user id and then lastId. It is also compared as a
     * tag in parseJson.
     */
    private String userUrlFormat = CommonUtil.HOST_API + "/secondHand/user/%d?lastId=%d";
    List<SecondHandVo> mData = new ArrayList<>();
    private SecondHandAdapter mAdapter;
    private MyImageGetter myImageGetter;
    static final int RESULT_EDIT_HAND = 1311;
    private MenuItem mMenuAdd;
    private Type mType;
    private Bundle mBundle;
    /**
     * Set once a page comes back empty, which stops getView from asking for more rows. initSetting
     * clears it.
     */
    boolean mNoMore = false;
    private int mPxImageWidth;
    boolean mRequestOk;
    /**
     * State for the global layout listener: shrinkCount counts shrinks, needScrollY accumulates lost
     * height, oldListHigh is the last recorded list height.
     */
    int shrinkCount = 0;
    int needScrollY = 0;
    int oldListHigh = 0;
    private int userId = 0;

    public static enum Type {
        user,
        my,
        time,
        content
    }

    /**
     * Class number sent as handClass for public lists. It is read from the "type" argument and
     * replaced by the handClass extra in onActivityResult.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hand_list_fragment, container,
                false);
        listView = (ListView) view.findViewById(R.id.listView);
        blankLayout = view.findViewById(R.id.blankLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        initActionBar();

        // "type" becomes handClass in createUrl for lists that are neither my nor user.
        type = getArguments().getInt("type");
        return view;
    }

    private void initActionBar() {
        // mType later decides the URL, the tag and the menu, so it must be set here, before
        // onActivityCreated runs. Only Type.user gets a custom title and a userId from the
        // arguments; otherwise userId stays 0.
        mBundle = getArguments();
        if (mBundle != null) {
            mType = (Type) mBundle.getSerializable("mType");
            if (mType == Type.user) {
                getActivity().getActionBar().setTitle(mBundle.getString("userName") + "的二手");
                userId = mBundle.getInt("userId", 0);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHasOptionsMenu(true);

        mAdapter = new SecondHandAdapter();
        // Width in pixels handed to ContentArea for images: the screen width less 102 dp,
        // converted to pixels and divided by three. On a 360 dp screen that is dpToPx(258) / 3.
        mPxImageWidth = CommonUtil.dpToPx(MyApp.sWidthDp - 62 - 34 - 6) / 3;

        mAdapter = new SecondHandAdapter();
        initRefreshLayout();

        // An empty list shows the blocking loading dialog, while a list with rows only shows the
        // swipe spinner. parseJson hides both.
        if (mData.isEmpty()) {
            showDialogLoading();
        } else {
            setRefreshing(true);
        }
        // Only Type.user tags its request with userUrlFormat. Type.my builds a userUrlFormat address but tags
        // with handUrlFormat, so its response goes through the first branch of parseJson.
        if (mType == Type.user) {
            getNetwork(createUrl(), userUrlFormat);
        } else {
            getNetwork(createUrl(), handUrlFormat);
        }

        listView.setAdapter(mAdapter);

        ViewTreeObserver vto = listView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // oldListHigh changes only when the height drops below it. On the first drop the
                // loss is stored. On a later drop the stored loss plus the new one is scrolled and
                // the store is cleared: for example, 1000 to 800 stores 200, then 800 to 600
                // scrolls by 400. shrinkCount stays 1 afterwards, so each later drop scrolls at
                // once.
                int listHeight = listView.getHeight();
                if (oldListHigh > listHeight) {
                    if (shrinkCount == 0) {
                        shrinkCount = 1;
                        needScrollY = needScrollY + oldListHigh - listHeight;
                    } else if (shrinkCount == 1) {
                        int scrollResult = needScrollY + oldListHigh - listHeight;
                        listView.smoothScrollBy(scrollResult, 1);
                        needScrollY = 0;
                    }
                    oldListHigh = listHeight;
                }
            }
        });
    }

    @Override
    protected void initSetting() {
        super.initSetting();
        // Resetting the cursor makes the next createUrl ask for the first page and makes parseJson
        // clear mData before adding.
        id = 99999999;
        mNoMore = false;
    }

    @Override
    public void onRefresh() {
        // The request is always tagged with handUrlFormat, so the reply takes parseJson's first
        // branch whatever mType is.
        initSetting();
        getNetwork(createUrl(), handUrlFormat);
    }

    private String createUrl() {
        // Type.my uses the signed-in user's id, Type.user uses the id from the arguments, and any
        // other type uses the public list with handClass set to type. For example, class 5 on the
        // first page gives .../secondHand/public?lastId=99999999&handClass=5.
        return mType == Type.my ? String.format(userUrlFormat, MyApp.cuser.getUserId(), id) :
                mType == Type.user ? String.format(userUrlFormat, userId, id) :
                        String.format(handUrlFormat, id, type);
    }

    @Override
    public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
        // The two branches run the same steps and differ only in which tag they accept. A response
        // with any other tag is ignored.
        if (tag.equals(handUrlFormat)) {
            hideProgressDialog();
            setRefreshing(false);
            if (code == 0) {
                // On the first page, the old rows are dropped so that a refresh replaces the list
                // rather than appending to it.
                if (id == 99999999) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                List<SecondHandVo> jsonArrayList = JsonUtil.parseArray(reponse,
                        SecondHandVo.class);
                mData.addAll(jsonArrayList);
                // An empty page marks the end of the list. Otherwise the cursor moves to the last
                // item's handId, so the next createUrl sends it as lastId.
                if (jsonArrayList.size() == 0 || jsonArrayList == null || mData.size() == 0 || mData == null) {
                    mNoMore = true;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    int oldId = id;
                    id = mData.get(mData.size() - 1).getHandId();
                    mAdapter.notifyDataSetChanged();
                    // The list is moved back to the top only after the first page.
                    if (oldId == 99999999)
                        listView.setSelectionAfterHeaderView();
                }
                // Shows or hides the blank view according to the row count. The boolean is true on
                // code 0 and false otherwise, and onClickRetry reruns onRefresh.
                BlankViewDisplay.setBlank(mData.size(), this, true, blankLayout, onClickRetry);
            } else {
                showErrorMsg(code, reponse);
                BlankViewDisplay.setBlank(mData.size(), this, false, blankLayout, onClickRetry);
            }
        } else if (tag.equals(userUrlFormat)) {
            hideProgressDialog();
            setRefreshing(false);
            if (code == 0) {
                if (id == 99999999) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                List<SecondHandVo> jsonArrayList = JsonUtil.parseArray(reponse,
                        SecondHandVo.class);
                mData.addAll(jsonArrayList);
                if (jsonArrayList.size() == 0 || jsonArrayList == null || mData.size() == 0 || mData == null) {
                    mNoMore = true;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    int oldId = id;
                    id = mData.get(mData.size() - 1).getHandId();
                    mAdapter.notifyDataSetChanged();
                    if (oldId == 99999999)
                        listView.setSelectionAfterHeaderView();
                }
                BlankViewDisplay.setBlank(mData.size(), this, true, blankLayout, onClickRetry);
            } else {
                showErrorMsg(code, reponse);
                BlankViewDisplay.setBlank(mData.size(), this, false, blankLayout, onClickRetry);
            }
        }
    }

    @Override
    public void loadMore() {
        // Also tagged with handUrlFormat, and sends the current cursor as lastId.
        getNetwork(createUrl(), handUrlFormat);
    }


    /**
     * Cached child views of one row, stored as the row's tag under R.id.tweetItem. emojiWatcher is
     * kept so that a recycled row can detach its previous watcher.
     */
    private class ViewHolder {
        RecyclingImageView icon;
        TextView name;
        TextView time;
        TextView productName;
        TextView productDescribe;
        TextView address;
        TextView price;
        ContentAreaImages contentArea;
        MinSizeImageView imageSingle;
        LinearLayout tweetItem;
        LinearLayout llName;
        LinearLayout llDescribe;
        LinearLayout llAddress;
        SimpleTextWatcher emojiWatcher;
    }

    private class SecondHandAdapter extends BaseAdapter {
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
            if (mData.size() == 0 || mData == null) {
                return null;
            }
            final SecondHandVo data = (SecondHandVo) getItem(position);

            ViewHolder holder;

            // New rows are inflated and wired once. The listeners are shared and read the row's
            // data from view tags set below, so rebinding only updates tags and content.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.fragment_hand_list_item, parent, false);
                holder.contentArea = new ContentArea(convertView,
                        onclickImage, getImageLoad(), mPxImageWidth);
                holder.tweetItem = (LinearLayout) convertView.findViewById(R.id.tweetItem);
                holder.tweetItem.setOnClickListener(mOnClickTweetItem);
                holder.icon = (RecyclingImageView) convertView.findViewById(R.id.icon);
                holder.icon.setOnClickListener(mOnClickUser);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.name.setOnClickListener(mOnClickUser);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.productName = (TextView) convertView.findViewById(R.id.product_name);
                holder.llName = (LinearLayout) convertView.findViewById(R.id.ll_name);
                holder.productDescribe = (TextView) convertView.findViewById(R.id.product_describe);
                holder.llDescribe = (LinearLayout) convertView.findViewById(R.id.ll_describe);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.llAddress = (LinearLayout) convertView.findViewById(R.id.ll_address);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.imageSingle = (MinSizeImageView) convertView
                        .findViewById(R.id.imageSingle);
                convertView.setTag(R.id.tweetItem, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tweetItem);
            }

            iconfromNetwork(holder.icon, data.getCuser().getLavatar());
            // The user id on the icon and name tags is what mOnClickUser reads.
            holder.icon.setTag(data.getCuser().getUserId());
            holder.name.setText(data.getCuser().getUserName());
            holder.name.setTag(data.getCuser().getUserId());
            holder.time.setText(DateUtil.dayToNow(data.getCreateTime()));
            // INVISIBLE rather than GONE keeps the address line's space when no place title is
            // set.
            if (data.getPoiTitle() == null) {
                holder.llAddress.setVisibility(View.INVISIBLE);
            } else {
                holder.llAddress.setVisibility(View.VISIBLE);
                holder.address.setText(data.getPoiTitle());
            }
            holder.productName.setText(data.getHandName());
            final ViewHolder textHolder = holder;
            // The watcher must be attached before setText below, so the text set there is scanned
            // for emoji. An insertion of 1–2 chars, such as one emoji that may be a surrogate
            // pair, is replaced by ":name:" with a span. A longer insertion is scanned for
            // ":name:" pairs instead. A recycled row drops the watcher of its previous binding.
            holder.productDescribe.removeTextChangedListener(holder.emojiWatcher);
            holder.emojiWatcher = new SimpleTextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (count == 1 || count == 2) {
                        String newString = s.subSequence(start, start + count).toString();
                        String imgName = EmojiTranslate.sEmojiMap.get(newString);
                        if (imgName != null) {
                            String replaced = String.format(":%s:", imgName);
                            Editable editable = ((Editable) textHolder.productDescribe.getText());
                            editable.replace(start, start + count, replaced);
                            editable.setSpan(new EmojiconSpan(getActivity(), imgName), start,
                                    replaced.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // Pairs colons from left to right. A gap under two characters, or a name
                        // that EmojiconSpan has no drawable for, makes the second colon the new
                        // start; so in ":x:smile:", if x has no drawable, the colon after x opens
                        // ":smile:". A matched name gets a span over both colons, and the search
                        // starts fresh.
                        boolean startFinded = false;
                        int emojiStart = 0;
                        int emojiEnd = 0;
                        int end = start + count;
                        for (int i = start; i < end; i++) {
                            if (s.charAt(i) == ':') {
                                if (!startFinded) {
                                    startFinded = true;
                                    emojiStart = i;
                                } else {
                                    emojiEnd = i;
                                    if (emojiEnd - emojiStart < 2) {
                                        // :: case
                                        emojiStart = emojiEnd;
                                    } else {
                                        // emoji mark find, try if it is an emoji mark
                                        String newString = s.subSequence(emojiStart + 1, emojiEnd).toString();
                                        EmojiconSpan emojiSpan = new EmojiconSpan(getActivity(), newString);
                                        if (emojiSpan.getDrawable() != null) {
                                            Editable editable = ((Editable) textHolder.productDescribe.getText());
                                            editable.setSpan(emojiSpan, emojiStart, emojiEnd + 1,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
            };
            holder.productDescribe.addTextChangedListener(holder.emojiWatcher);
            holder.productDescribe.setText(data.getContent());
            holder.price.setText("￥" + data.getPrice() + "元");
            // When there are no pictures, the image area is given an empty list, so a recycled row
            // shows none of its previous images.
            if (data.getLargePictures() != null) {
                holder.imageSingle.setVisibility(View.VISIBLE);
                holder.contentArea.setImage(data.getLargePictures());
            } else {
                holder.imageSingle.setVisibility(View.GONE);
                holder.contentArea.setImage(new ArrayList<>());
            }

            // The item itself is the tag that mOnClickTweetItem opens in the detail screen.
            holder.tweetItem.setTag(data);

            // Binding the last row requests the next page unless an empty page has set mNoMore.
            // For example, with 20 rows, position 19 gives 20 - 19 = 1 and fires the request.
            if (mData.size() - position <= 1 && !mNoMore) {
                getNetwork(createUrl(), handUrlFormat);
            }

            return convertView;
        }

        protected View.OnClickListener mOnClickTweetItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondHandVo tweet = (SecondHandVo) v.getTag();

                // Opened for a result with RESULT_EDIT_HAND, so an edited item comes back through
                // onActivityResult.
                Intent intent = new Intent(getActivity(), SecondHandDetailActivity.class);
                intent.putExtra("tweet", tweet);
                startActivityForResult(intent, RESULT_EDIT_HAND);
            }
        };

        protected View.OnClickListener mOnClickUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer userId = (Integer) v.getTag();

                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        };

        protected View.OnClickListener onclickImage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag must be a ClickImageParam; its urls, position and edit
                // flag are passed to the pager.
                ContentAreaImages.ClickImageParam param = (ContentAreaImages.ClickImageParam) v.getTag();
                Intent intent = new Intent(getActivity(),
                        ImagePagerActivity.class);
                intent.putExtra("mArrayUri", param.urls);
                intent.putExtra("mPagerPosition", param.pos);
                intent.putExtra("needEdit", param.needEdit);
                startActivity(intent);
            }
        };
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add menu is left out when viewing another user's items.
        if (!(mType == Type.user)) {
            inflater.inflate(R.menu.menu_fragment_hand, menu);
            mMenuAdd = menu.findItem(R.id.action_more);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add screen shares RESULT_EDIT_HAND with the detail screen, so both replies are
        // handled in onActivityResult. True is returned for any item.
        if (item.getItemId() == R.id.action_more) {
            Intent intent = new Intent(getActivity(), SecondHandAddActivity.class);
            startActivityForResult(intent, RESULT_EDIT_HAND);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_EDIT_HAND == requestCode && (Activity.RESULT_OK == resultCode || data != null)) {
            // TYPE 1 switches to the returned handClass and reloads from the first page. TYPE 2
            // swaps in the returned item at the position of the entry with the same handId,
            // keeping the order. Other values change nothing.
            int alltype = data.getIntExtra("TYPE", 0);
            if (alltype == 1) {
                type = data.getIntExtra("handClass", 0);
                onRefresh();
            } else if (alltype == 2) {
                SecondHandVo maopao = (SecondHandVo) data.getSerializableExtra("DATA");
                for (int i = 0; i < mData.size(); i++) {
                    SecondHandVo item = mData.get(i);
                    if (item.getHandId().equals(maopao.getHandId())) {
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
}
