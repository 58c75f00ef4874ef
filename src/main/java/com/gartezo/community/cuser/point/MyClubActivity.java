/*
 * Shows a paged list of members, fetched from the members endpoint with a lastId cursor. The first
 * request sends the start value 99999999. Each successful reply appends its rows and moves id to
 * the last row's userId, and an empty page marks the end. The next page is requested both by the
 * footer's loadMore callback and when getView draws the last row. Pull-to-refresh and the blank
 * view's retry reset the cursor through initSetting and start again from the first page.
 */
package com.gartezo.community.cuser.point;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.domain.MemberVo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.BlankViewDisplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClubActivity extends RefreshBaseActivity implements FootUpdate.LoadMore {

    protected LayoutInflater mInflater;
    private ListView lv_point;
    private PointAdapter pointAdapter;
    private List<MemberVo> clubList = new ArrayList<MemberVo>();
    /**
     * Cursor sent as lastId. The start value 99999999 also tells parseJson to clear the list
     * before adding the reply.
     */
    private int id = 99999999;
    /**
     * Set once a page comes back empty. It stops getView from asking for more pages and makes the
     * footer hide.
     */
    private boolean mNoMore =  false;
    /** Set while a next page is on its way, so a row drawn again asks for it only once. */
    private boolean loading;
    /**
     * Used both as the URL prefix and as the tag that parseJson matches.
     */
    private String url_my_club = CommonUtil.HOST + "/v2/members";
    private RelativeLayout blankLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club);

        lv_point = (ListView) findViewById(R.id.lv_point);

        blankLayout = (RelativeLayout) findViewById(R.id.blankLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pointAdapter = new PointAdapter();


        initRefreshLayout();
        // The footer calls loadMore on this activity when it wants the next page.
        mFootUpdate.init(lv_point, getLayoutInflater(), this);
        lv_point.setAdapter(pointAdapter);

        getNetwork(createUrl(), url_my_club);
    }

    /**
     * Resets the cursor and the end flag, so the next reply replaces the list instead of adding to
     * it.
     */
    @Override
    protected void initSetting() {
        super.initSetting();

        id = 99999999;
        mNoMore = false;
    }

    @Override
    public void onRefresh() {
        initSetting();
        getNetwork(createUrl(), url_my_club);
    }

    /**
     * For example, after a page whose last member has userId 120, the next URL ends with
     * "?lastId=120".
     */
    private String createUrl() {
        return  url_my_club + "?lastId=" + id;
    }

    @Override
    public void loadMore() {
        getNetwork(createUrl(), url_my_club);
    }

    /**
     * Every reply with this tag, success or failure, hides the dialog and the refresh spinner and
     * clears the loading flag.
     */
    @Override
    public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
        if (tag.equals(url_my_club)) {
            hideProgressDialog();
            setRefreshing(false);
            loading = false;
            if (code == 0) {
                // id==初始值说明需要重新获取数据
                if (id == 99999999) {
                    clubList.clear();
                }

                List<MemberVo> jsonArrayList = JsonUtil.parseArray(reponse,MemberVo.class);


                // 数据加载完后更新到数据中
                for (MemberVo vo : jsonArrayList) {
                    clubList.add(vo);
                }

                List<MemberVo> mSaveData = new ArrayList<MemberVo>();
                int minSize = Math.min(clubList.size(), 5);

                for (int i = 0; i < minSize; i++) {
                    mSaveData.add(clubList.get(i));
                }

                pointAdapter.notifyDataSetChanged();
                // An empty page ends paging. Otherwise id becomes the userId of the last listed
                // member, and on the first page the list also scrolls back to the top.
                if (jsonArrayList.size() == 0) {
                    mNoMore = true;
                } else {
                    // 设置id
                    int oldId = id;
                    id = clubList.get(clubList.size() - 1).getUserId();
                    pointAdapter.notifyDataSetChanged();
                    if (oldId == 99999999) {
                        lv_point.setSelectionAfterHeaderView();
                    }
                }

                if (mNoMore) {
                    mFootUpdate.dismiss();
                } else {
                    mFootUpdate.showLoading();
                }

                //设置BlankView
                BlankViewDisplay.setBlank(clubList.size(), MyClubActivity.this, true, blankLayout, onClickRetry);

            } else {
                // On failure the footer offers a retry only when rows are already shown; with an
                // empty list the blank view is used instead.
                if (clubList.size() > 0) {
                    mFootUpdate.showFail();
                } else {
                    mFootUpdate.dismiss();
                }

                showErrorMsg(code, reponse);

                BlankViewDisplay.setBlank(clubList.size(), MyClubActivity.this, false, blankLayout, onClickRetry);
            }
        }
    }

    /**
     * Retrying from the blank view starts over from the first page.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            onRefresh();

        }
    };

    private class PointAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return clubList.size();
        }

        @Override
        public Object getItem(int position) {
            return clubList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MemberVo myClub = clubList.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_contact_lv_item,
                        parent, false);

                convertView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }


                });
                holder.img = (RecyclingImageView) convertView.findViewById(R.id.img);
                holder.displayName = (TextView) convertView.findViewById(R.id.display_name);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            holder.displayName.setText(myClub.getUserName());
             iconfromNetwork(holder.img, myClub.getLavatar());

            // Drawing the last row fetches the next page unless paging has ended or a request is
            // already in flight. For example, with 20 rows, position 19 gives 20 - 19 = 1, so a
            // request is sent and loading blocks repeats until parseJson clears it.
            if (((clubList.size() - position) <= 1) && (!mNoMore) && !loading) {
                loading = true;
                getNetwork(createUrl(), url_my_club);
            }

            return convertView;
        }

    }

    private class ViewHolder {
        RecyclingImageView img;
        TextView displayName;
    }
}
