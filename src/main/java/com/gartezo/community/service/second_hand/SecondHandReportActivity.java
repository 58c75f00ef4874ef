/*
 * Shows a fixed list of reasons for reporting a second-hand item and sends the one the user picks
 * to the server. Tapping a row moves the check mark to that row, stores its index in nowPosition
 * and sets isCheck, which enables the confirm menu item. Choosing that item posts handId and a
 * type code derived from nowPosition. The reply comes back through parseJson under the endpoint
 * tag: success shows a toast and closes the screen, and failure shows the server's message.
 * onCreate must build the adapter before initData fills it.
 */
package com.gartezo.community.service.second_hand;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 举报二手
 * @FileName: com.gartezo.community.service.second_hand.SecondHandReportActivity
 */
public class SecondHandReportActivity extends BackActivity{

    /**
     * Serves both as the request URL and as the tag that lets parseJson recognise the reply.
     */
    private static final String SECOND_HAND_REPORT = CommonUtil.HOST + "/api/secondHand/report";

    private ListView lvReport;
    private CheckAdapter adapter;
    private MenuItem mMenuAdd;
    /**
     * Id of the reported item from the launching intent, 0 when the extra is absent.
     */
    private int handId;

    /**
     * Index of the last tapped row. The item click handler writes it, while getView and the
     * confirm handler read it.
     */
    private int nowPosition;
    private int rePosition;

    private List<String> mData = new ArrayList<String>();
    /**
     * Stays false until the first tap. It gates both the confirm item and whether any row shows a
     * mark.
     */
    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tweet_report);
        handId = getIntent().getIntExtra("handId",0);
        lvReport = (ListView) findViewById(R.id.lv_report);
        // The adapter has to exist here because initData calls setDatas on it.
        adapter = new CheckAdapter();
        initData();
        lvReport.setAdapter(adapter);
    }

    /**
     * The order matters, because a reason's index plus 30 becomes the type code sent to the
     * server.
     */
    private void initData(){
        mData.add("淫秽色情");
        mData.add("假冒伪劣");
        mData.add("贩卖动物");
        mData.add("售卖食品");
        mData.add("攻击性内容");
        mData.add("图文不符合");
        mData.add("广告骚扰");
        mData.add("违法行为（涉毒、暴恐、违禁品）");
        adapter.setDatas(mData);
    }

    @Override
    public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
        if(tag.equals(SECOND_HAND_REPORT)){
            if(code == 0){
                Toast.makeText(SecondHandReportActivity.this,"举报成功",Toast.LENGTH_LONG).show();
                finish();
            }else{
                // Any non-zero code keeps the screen open so the user can pick again or retry.
                String msg = JsonUtil.getErrorMsg(response);
                showMiddleToast(msg);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_friend, menu);
        mMenuAdd = menu.findItem(R.id.action_add_friend);
        // Sets the item's icon and enabled state from isCheck, even if rows were tapped before the
        // menu existed.
        updateAddButton();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add_friend:
                // The item stays disabled until a row is tapped, so this is a real choice; for
                // example, the third reason, index 2, sends type 32.
                int type = nowPosition + 30;
                RequestParams params = new RequestParams();
                params.put("handId",handId);
                params.put("type",type);
                postNetwork(SECOND_HAND_REPORT,params,SECOND_HAND_REPORT);
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * getCount and getItem read the activity's mData directly, and mList only keeps the reference
     * given to setDatas.
     */
    private class CheckAdapter extends BaseAdapter {
        private List<String> mList;

        public void setDatas(List<String> list){
            mList = list;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return  mData.size();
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
         * Reuses the row view and its ViewHolder when Android passes one back, and inflates a new
         * row otherwise.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_tweet_report_item, parent, false);
                holder.tvReport = (TextView) convertView.findViewById(R.id.tv_report);
                holder.ivReport = (ImageView) convertView.findViewById(R.id.iv_report);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String reportName = mData.get(position);
            holder.tvReport.setText(reportName);
            // A recycled row shows the mark only if it now holds the picked reason.
            holder.ivReport.setVisibility(isCheck && position == nowPosition ? View.VISIBLE : View.GONE);
            // The list keeps only one item click listener, so each bind replaces the previous one
            // with an identical handler.
            lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
                    // getChildAt counts visible child rows from the first visible one; a row
                    // scrolled off has none.
                    View v = parent.getChildAt(nowPosition - parent.getFirstVisiblePosition());
                    if (v != null) {
                        ImageView ivRe = (ImageView) v.findViewById(R.id.iv_report);
                        ivRe.setVisibility(View.GONE);
                    }

                    // isCheck must be set before updateAddButton so that the confirm item turns on
                    // with the first tap.
                    isCheck = true;
                    updateAddButton();

                    // Updated only after the old mark is cleared, because that lookup needs the
                    // previous index.
                    nowPosition = posi;
                    ImageView ivReportNow = (ImageView) view.findViewById(R.id.iv_report);
                    ivReportNow.setVisibility(View.VISIBLE);
                }
            });
            return convertView;
        }
    }

    class ViewHolder{
        TextView tvReport;
        ImageView ivReport;
    }

    private void updateAddButton() {
        enableSendButton(isCheck);
    }

    /**
     * Returns without effect until onCreateOptionsMenu stores the item; that method then applies
     * the current state itself.
     */
    private void enableSendButton(boolean enabled) {
        if (mMenuAdd == null) {
            return;
        }
        if (enabled) {
            mMenuAdd.setIcon(R.drawable.ic_menu_ok);
            mMenuAdd.setEnabled(true);
        } else {
            mMenuAdd.setIcon(R.drawable.ic_menu_ok_unable);
            mMenuAdd.setEnabled(false);
        }
    }

}
