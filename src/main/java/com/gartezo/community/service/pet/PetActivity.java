/*
 * Shows a paged, pull-to-refresh list of pet hospitals and opens a detail screen for the tapped
 * one. The field id is the paging cursor: the sentinel 99999999 means "first page", and each
 * non-empty response moves it to the last loaded hospitalId, which goes out as the lastId query
 * parameter. Requests start from onCreate, onRefresh, loadMore, the retry button, and getView
 * reaching the last row. All of them share one tag, and parseJson handles only that tag. An empty
 * page sets mNoMore, which stops the requests that getView makes.
 */
package com.gartezo.community.service.pet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.domain.LifePetHospitalVo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.BlankViewDisplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PetActivity extends RefreshBaseActivity implements FootUpdate.LoadMore{
    static final int RESULT_EDIT_TWEET = 1100;

    View blankLayout;
    ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Paging cursor sent as lastId; 99999999 tells parseJson that the response is a first page, so
     * the old rows are replaced instead of appended to.
     */
    private int id =99999999;
    private PetHospitalAdapter mAdapter;
    private List<LifePetHospitalVo> mData =new ArrayList<>();
    /**
     * Set when a page comes back empty; only initSetting clears it again.
     */
    boolean mNoMore = false;

    int shrinkCount = 0;
    int needScrollY = 0;
    int oldListHigh = 0;
    private  int mPxImageWidth;
    /**
     * Used both as the URL template and as the request tag, so every page's response is matched by
     * this string rather than by its URL.
     */
    private String petUrlFormat = CommonUtil.HOST_API + "/life/petHospital/list?lastId=%s";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet);
        listView = (ListView) findViewById(R.id.listView);
        blankLayout = findViewById(R.id.blankLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mAdapter = new PetHospitalAdapter();
        // Example: a 360dp wide screen leaves 360-62-34-6 = 258dp, which is converted to pixels
        // and split into three equal widths.
        mPxImageWidth= CommonUtil.dpToPx(MyApp.sWidthDp-62-34-6)/3;
        initRefreshLayout();
        listView.setAdapter(mAdapter);

        // Resets the cursor before the first request, so the first response is handled as page
        // one.
        id=99999999;
        getNetwork(createUrl(), petUrlFormat);
    }

    @Override
    protected void initSetting() {
        super.initSetting();
        id=99999999;
        mNoMore=false;
    }

    @Override
    public void onRefresh() {
        initSetting();
        getNetwork(createUrl(), petUrlFormat);
    }

    private String createUrl(){
        // With the sentinel this requests lastId=99999999; later calls pass the hospitalId of the
        // last row loaded.
        return String.format(petUrlFormat,id);
    }


    private class PetHospitalAdapter extends BaseAdapter {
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
            LifePetHospitalVo data = (LifePetHospitalVo) getItem(position);
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_provider_list_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.jingle = (TextView) convertView.findViewById(R.id.jingle);
                // The holder is stored under an explicit key, so the same key must be used to read
                // it back below.
                convertView.setTag(R.id.tweetItem, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tweetItem);
            }
            holder.name.setText( data.getHospitalName());
            holder.jingle .setText(data.getHospitalDesc());
            iconfromNetwork(holder.icon, CommonUtil.makeSmallUrlSquare(data.getImage(), holder.icon.getWidth()));

            //listview 划到最低端时加载下一页
            if (mData.size() - position <= 1 && !mNoMore) {
                // The condition holds only when the last row is bound (size minus position equals
                // 1) and the previous page was not empty.
                getNetwork(createUrl(), petUrlFormat);
            }
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView jingle;
    }

    /**
     * Handed to the blank view, so a retry does a full refresh from the first page.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRefresh();
        }
    };
    @Override
    public void parseJson(int code, final JSONObject reponse, String tag, int pos, Object data) throws JSONException {
        // Responses for other tags are ignored here; the spinner and refresh indicator are stopped
        // before the result code is checked.
        if(tag.equals(petUrlFormat)){
            hideProgressDialog();
            setRefreshing(false);
            if(code==0){
                // Still at the sentinel means this is a first page, from start-up or
                // pull-to-refresh, so the stale rows are dropped.
                if(id==99999999){
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                List<LifePetHospitalVo> jsonArrayList= JsonUtil.parseArray(reponse,LifePetHospitalVo.class);
                mData.addAll(jsonArrayList);
                // The listener indexes mData directly by position, which assumes the list has no
                // header rows.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent =new Intent(PetActivity.this,PetDetailActivity.class);
                        intent.putExtra("hospitalId",mData.get(position).getHospitalId());
                        startActivity(intent);
                    }
                });
                if(jsonArrayList.size()==0){
                    mNoMore=true;
                }else{
                    listView.setVisibility( View.VISIBLE);
                    int oldId=id;
                    // Moves the cursor to the last hospitalId now in mData, so the next request
                    // continues after it.
                    id = mData.get(mData.size() - 1).getHospitalId();
                    mAdapter.notifyDataSetChanged();
                    // Scrolls back to the top only when the page just added was a first page.
                    if(oldId==99999999){

                        listView.setSelectionAfterHeaderView();
                    }
                }
                // The blank view decides what to show from the row count; true marks a successful
                // load.
                BlankViewDisplay.setBlank(mData.size(), this, true, blankLayout, onClickRetry);
            }else{
                showErrorMsg(code, reponse);
                BlankViewDisplay.setBlank(mData.size(), this, false, blankLayout, onClickRetry);
            }
        }
    }
    @Override
    public void loadMore() {
        // Issues the same request as scrolling to the end, from the cursor's current value.
        getNetwork(createUrl(), petUrlFormat);
    }
}
