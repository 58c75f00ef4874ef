/*
 * Lets the user pick one second-hand category from a fixed list and hands the choice back to the
 * calling screen. Tapping a row moves the check mark there and stores the index, the derived type
 * code and the row's label. The tap also enables the confirm menu item. Confirming returns type
 * and name as extras with RESULT_OK and closes the screen. Until a row is tapped, type is 0, name
 * is null, and the confirm item stays disabled.
 */
package com.gartezo.community.service.second_hand;

import android.content.Intent;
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

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择二手品类型
 * @FileName: com.gartezo.community.service.second_hand.SecondHandTypeActivity
 */
public class SecondHandTypeActivity extends BackActivity{


    private ListView lvTYpe;
    private CheckAdapter adapter;
    private MenuItem mMenuAdd;

    private int nowPosition;
    private int rePosition;

    /**
     * Filled in by the item click handler and read only when the result intent is built.
     */
    private int type;
    private String name;

    private List<String> mData = new ArrayList<String>();
    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_hand_type);
        lvTYpe = (ListView) findViewById(R.id.lv_type);
        adapter = new CheckAdapter();
        initData();
        lvTYpe.setAdapter(adapter);
    }

    /**
     * Each category's list position fixes its type code, so reordering or inserting entries
     * changes the codes callers receive.
     */
    private void initData(){
        mData.add("数码产品");
        mData.add("家电");
        mData.add("家居");
        mData.add("母婴玩具");
        mData.add("服饰箱包");
        mData.add("图书音像");
        mData.add("办公设备");
        mData.add("文体户外");
        mData.add("艺术收藏");
        mData.add("交通设备");
        mData.add("其他");
        adapter.setDatas(mData);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu's add item is reused as the confirm action, with its title replaced by
        // 确定.
        getMenuInflater().inflate(R.menu.add_tweet, menu);
        mMenuAdd = menu.findItem(R.id.action_add);
        mMenuAdd.setTitle("确定");
        updateAddButton();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("name", name);
            // The caller receives the type and label of the last tapped row.
            setResult(RESULT_OK, intent);
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Like the report screen, counts and items come from the activity's mData rather than mList.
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
         * Binds the category label and shows the mark only on the row that matches the current
         * selection.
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
            // A recycled row shows the mark only if it now holds the picked category.
            holder.ivReport.setVisibility(isCheck && position == nowPosition ? View.VISIBLE : View.GONE);
            // Installed again on every bind; the list keeps only the latest, and all of them
            // behave the same.
            lvTYpe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
                    // Children are the rows on screen from the first visible one; a row scrolled
                    // off has none.
                    View v = parent.getChildAt(nowPosition - parent.getFirstVisiblePosition());
                    if (v != null) {
                        ImageView ivRe = (ImageView) v.findViewById(R.id.iv_report);
                        ivRe.setVisibility(View.GONE);
                    }

                    isCheck = true;
                    updateAddButton();

                    nowPosition = posi;
                    ImageView ivReportNow = (ImageView) view.findViewById(R.id.iv_report);
                    ivReportNow.setVisibility(View.VISIBLE);

                    // Codes go up in steps of five from 5: index 0 gives 5, and the last entry,
                    // index 10, gives 55.
                    type = (posi + 1) * 5;
                    name = (String) adapter.getItem(posi);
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
     * Only toggles the enabled state; unlike the report screen, the icon stays unchanged.
     */
    private void enableSendButton(boolean enabled) {
        if (mMenuAdd == null) {
            return;
        }
        if (enabled) {
            mMenuAdd.setEnabled(true);
        } else {
            mMenuAdd.setEnabled(false);
        }
    }

}
