/*
 * Lists the service providers of one type page by page and opens a detail screen for a tapped row.
 * createUrl formats the type and a last-seen provider id into the request. parseJson appends each
 * page to mData, moves the id to the last provider received and notifies ProviderAdapter. getView
 * requests the next page when the last row is bound, until an empty page sets mNoMore. onRefresh,
 * also reached from the blank view's retry and from a matching activity result, resets the id so
 * the next response replaces the list.
 */
package com.gartezo.community.service.domestic_service;

import android.app.Activity;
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
import com.gartezo.community.domain.ProviderVo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.BlankViewDisplay;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 家政服务/列表
 */
public class ProviderActivity extends RefreshBaseActivity implements FootUpdate.LoadMore {
    /**
     * Cursor sent as lastId. While it still holds 99999999 no page has arrived yet, and parseJson
     * clears mData when a successful response comes back with it unchanged.
     */
    private int id = 99999999;

    static final int RESULT_EDIT_TWEET = 1100;
    ListView listView;
    View blankLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    List<ProviderVo> mData = new ArrayList<ProviderVo>();
    boolean mRequestOk;
    /**
     * Set once a page comes back empty; while true, getView stops requesting more. Only
     * initSetting clears it.
     */
    boolean mNoMore = false;
    private int position;
    private int type;
    private ProviderAdapter mAdapter;
    private int mPxImageWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_provider_list);
        position = getIntent().getIntExtra("position", 0);
        listView = (ListView) findViewById(R.id.listView);
        blankLayout = findViewById(R.id.blankLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        type = getIntent().getIntExtra("type", 0);
        mAdapter = new ProviderAdapter();
        mPxImageWidth = CommonUtil.dpToPx(MyApp.sWidthDp - 31 * 2 - 17 * 2 - 3 * 2) / 3;
        initRefreshLayout();
        listView.setAdapter(mAdapter);
        if (position == 0) {
            setTitle("家庭保洁");
            getNetwork(createUrl(), prviderUrlFormat);
        } else if (position == 1) {
            setTitle("上门维修");
            getNetwork(createUrl(), prviderUrlFormat);
        } else if (position == 2) {
            setTitle("月嫂保姆");
            getNetwork(createUrl(), prviderUrlFormat);
        } else if (position == 3) {
            setTitle("厨师");
            getNetwork(createUrl(), prviderUrlFormat);
        } else if (position == 4) {
            setTitle("送水");
            getNetwork(createUrl(), prviderUrlFormat);
        } else if (position == 5) {
            setTitle("美甲");
            getNetwork(createUrl(), prviderUrlFormat);
        }
        ViewTreeObserver vto = listView.getViewTreeObserver();
        // Runs after every layout pass. When the list is shorter than the height last recorded,
        // the first such shrink only stores the lost height in needScrollY. Each later shrink
        // scrolls by the stored amount plus its own loss and clears the store.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int listHeight = listView.getHeight();
                if (oldListHigh > listHeight) {
                    if (shrinkCount == 0) {
                        shrinkCount = 1;
                        needScrollY = needScrollY + oldListHigh - listHeight;
                    } else if (shrinkCount == 1) {
                        int scrollResult = needScrollY + oldListHigh - listHeight;
                        listView.smoothScrollBy(scrollResult, 1);//第一个参数是要滚动的距离，第二个是持续时间
                        needScrollY = 0;
                    }
                    oldListHigh = listHeight;
                }
            }
        });

    }

    /**
     * State of the layout listener above: whether a shrink has been seen yet (0 or 1), the scroll
     * distance held back from that first shrink, and the list height last compared.
     */
    int shrinkCount = 0;
    int needScrollY = 0;
    int oldListHigh = 0;

    @Override
    protected void initSetting() {
        super.initSetting();
        // Restoring the starting cursor makes the next successful response replace mData, and
        // clearing mNoMore lets scrolling page again.
        id = 99999999;
        mNoMore = false;
    }

    @Override
    public void onRefresh() {
        // initSetting must run first; otherwise createUrl would still carry the old lastId and the
        // refresh would fetch the following page instead of the first.
        initSetting();
        getNetwork(createUrl(), prviderUrlFormat);
    }

    private String createUrl() {
        // For type 5 on the first load this yields HOST_API +
        // "/provider/public/5?lastId=99999999". If that page ends with provider 42, the next call
        // asks for lastId=42.
        return String.format(prviderUrlFormat, type, id);
    }

    /**
     * Also passed as the second argument of every getNetwork call; parseJson matches tag against
     * it to pick out these responses.
     */
    private String prviderUrlFormat = CommonUtil.HOST_API + "/provider/public/%d?lastId=%d";

    @Override
    public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
        if (tag.equals(prviderUrlFormat)) {
            hideProgressDialog();
            setRefreshing(false);
            if (code == 0) {
                // An unchanged cursor means a first load or refresh, so the new rows replace the
                // old ones.
                if (id == 99999999) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                List<ProviderVo> jsonArrayList = JsonUtil.parseArray(reponse, ProviderVo.class);
                mData.addAll(jsonArrayList);
                // Reinstalled on every successful response. The listener's position parameter is
                // the row index into mData, not the field of the same name.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(ProviderActivity.this, ProviderDetailActivity.class);
                        intent.putExtra("providerId", mData.get(position).getProviderId());
                        startActivity(intent);
                    }
                });
                if (jsonArrayList.size() == 0) {
                    mNoMore = true;
                } else if (jsonArrayList.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    int oldId = id;
                    id = mData.get(mData.size() - 1).getProviderId();
                    mAdapter.notifyDataSetChanged();
                    // Jumps to the top only for a first page or refresh, so later pages keep the
                    // reading position.
                    if (oldId == 99999999) {
                        listView.setSelectionAfterHeaderView();
                    }
                }
                BlankViewDisplay.setBlank(mData.size(), this, true, blankLayout, onClickRetry);
            } else {
                showErrorMsg(code, reponse);
                BlankViewDisplay.setBlank(mData.size(), this, false, blankLayout, onClickRetry);
            }
        }
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };


    @Override
    public void loadMore() {
        getNetwork(createUrl(), prviderUrlFormat);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only for RESULT_EDIT_TWEET with RESULT_OK, non-null data and a TYPE extra of
        // 1; any other result leaves the list untouched.
        if (requestCode == RESULT_EDIT_TWEET) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int resultType = data.getIntExtra("TYPE", 0);
                if (resultType == 1) {
                    onRefresh();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private class ProviderAdapter extends BaseAdapter {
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
            ProviderVo data = (ProviderVo) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.activity_provider_list_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.jingle = (TextView) convertView.findViewById(R.id.jingle);

                convertView.setTag(R.id.tweetItem, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tweetItem);
            }
            holder.name.setText(data.getName());
            holder.jingle.setText(data.getJingle());
            iconfromNetwork(holder.icon, CommonUtil.makeSmallUrlSquare(data.getImage(), holder.icon.getWidth()));

            // 滑到最后一项时加载下一页
            if (mData.size() - position <= 1) {
                // With ten rows this fires when position 9 is bound (10 - 9 = 1). Once mNoMore is
                // set, binding the last row no longer requests anything.
                if (!mNoMore) {
                    getNetwork(createUrl(), prviderUrlFormat);
                }
            }
            return convertView;
        }

    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView jingle;
    }
}
