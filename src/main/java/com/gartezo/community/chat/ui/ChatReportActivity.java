/*
 * Shows a fixed list of report reasons for one user, lets exactly one be ticked, and posts the
 * choice to the report endpoint. onCreate reads the target user id from the intent, fills mData
 * and binds the adapter. A row click records nowPosition, sets isCheck and enables the menu's
 * confirm item. Tapping that item sends userId and a type derived from nowPosition through
 * postNetwork. parseJson routes the reply by URL: on success it shows a toast and closes,
 * otherwise it shows the server's error text.
 */
package com.gartezo.community.chat.ui;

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

public class ChatReportActivity extends BackActivity {

    /**
     * Serves as both the request URL and the tag passed to postNetwork, and parseJson compares
     * against it to pick out this reply.
     */
    private static final String HOST_USER_REPORT = CommonUtil.HOST + "/api/user/report";//举报信息

    private ListView lvReport;
    private List<String> mData = new ArrayList<>();
    private CheckAdapter adapter;
    private int rePosition;//之前的位置
    /**
     * Stays null until onCreateOptionsMenu runs, which is why enableSendButton checks it before
     * use.
     */
    private MenuItem mMenuAdd;
    /**
     * Index into mData of the picked reason; it starts at 0 but only counts once isCheck is true.
     */
    private int nowPosition;//现在的位置
    private int userId;
    /**
     * Gates both the confirm item's enabled state and whether any row draws its tick.
     */
    private boolean isCheck = false;//是否选择了举报类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tweet_report);
        // The caller hands userId as a String.
        userId = Integer.parseInt(getIntent().getStringExtra("userId"));
        lvReport = (ListView) findViewById(R.id.lv_report);
        adapter = new CheckAdapter();
        // Must run after the adapter is created, because initData hands the list to
        // adapter.setDatas.
        initData();
        lvReport.setAdapter(adapter);

    }

    /**
     * The order of these entries fixes the report type codes, since position i is sent as type i +
     * 20.
     */
    private void initData() {
        mData.add("广告骚扰");
        mData.add("色情、骚扰");
        mData.add("诽谤辱骂");
        mData.add("血腥暴力");
        mData.add("欺诈骗钱");
        mData.add("敏感信息");
        mData.add("违法行为（涉毒、暴恐、违禁品）");
        adapter.setDatas(mData);
    }

    @Override
    public void parseJson(int what, JSONObject response, String url, int errorNo, Object strResult) throws JSONException {
        // Only the reply to the report request is handled; replies for other URLs are ignored.
        if (url.equals(HOST_USER_REPORT)) {
            // A what of 0 is treated as success.
            if (what == 0) {
                Toast.makeText(this, "举报成功", Toast.LENGTH_LONG).show();
                finish();

            } else {
                String msg = JsonUtil.getErrorMsg(response);
                showMiddleToast(msg);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the add_friend menu, whose action item acts here as the submit button.
        getMenuInflater().inflate(R.menu.add_friend, menu);
        mMenuAdd = menu.findItem(R.id.action_add_friend);
        // Applies the current isCheck, so the item starts disabled until a reason is picked.
        updateAddButton();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add_friend:
                // For example, the third reason "诽谤辱骂" sits at position 2 and is sent as type 22.
                int type = nowPosition + 20;
                RequestParams params = new RequestParams();
                params.put("userId", userId);
                params.put("type", type);
                postNetwork(HOST_USER_REPORT, params, HOST_USER_REPORT);
                break;
            default:
                // Unhandled ids return the superclass result instead of falling through to true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void updateAddButton() {
        enableSendButton(isCheck);
    }

    /**
     * Swaps between the normal and greyed icon along with the enabled state; before the menu
     * exists it does nothing.
     */
    private void enableSendButton(boolean enable) {
        if (mMenuAdd != null) {
            if (enable) {
                mMenuAdd.setIcon(R.drawable.ic_menu_ok);
                mMenuAdd.setEnabled(true);
            } else {
                mMenuAdd.setIcon(R.drawable.ic_menu_ok_unable);
                mMenuAdd.setEnabled(false);
            }
        }
    }

    /**
     * Caches a row's two views in its tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tvReport;
        ImageView ivReport;
    }

    private class CheckAdapter extends BaseAdapter {

        private List<String> mList;

        public void setDatas(List<String> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.activity_tweet_report_item, viewGroup, false);
                viewHolder.tvReport = (TextView) view.findViewById(R.id.tv_report);
                viewHolder.ivReport = (ImageView) view.findViewById(R.id.iv_report);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            String report = mData.get(position);
            viewHolder.tvReport.setText(report);
            // A recycled row shows the tick only if it now holds the picked reason.
            viewHolder.ivReport.setVisibility(isCheck && position == nowPosition ? View.VISIBLE : View.GONE);

            // The listener belongs to the whole ListView, so every getView call replaces it with
            // an identical one.
            lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Hide the tick on the previously chosen row first (when on screen), so only one row is marked.
                    View preView = adapterView.getChildAt(nowPosition - adapterView.getFirstVisiblePosition());
                    if (preView != null) {
                        ImageView imageView = (ImageView) preView.findViewById(R.id.iv_report);
                        imageView.setVisibility(View.GONE);
                    }
                    isCheck = true;
                    updateAddButton();
                    // Updated only after the old tick is cleared, because that lookup needs the
                    // previous position.
                    nowPosition = i;//当前位置
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_report);
                    imageView.setVisibility(View.VISIBLE);
                }
            });
            return view;
        }
    }
}
