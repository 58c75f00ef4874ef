/*
 * Lists the members returned by /api/poi/member/public with a fixed lastId, each row showing an
 * avatar and a user name. onCreate sends the request with the URL as its tag. On code 0, parseJson
 * replaces mListUsers and attaches a fresh MyAdapter. Tapping a row opens UserDetailActivity with
 * that member's userId.
 */
package com.gartezo.community.cuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.Cuser;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaNumbersActivity extends BackActivity {
    private ListView mListView;
    private String numbersUrl = CommonUtil.HOST + "/api/poi/member/public?lastId=" + 999999;
    /**
     * Null until the first successful reply; each later reply replaces it wholesale.
     */
    private List<Cuser> mListUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_numbers);
        getActionBar().setTitle("小区成员");
        getNetwork(numbersUrl, numbersUrl);
        mListView = (ListView) findViewById(R.id.lv_areanumbers);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(AreaNumbersActivity.this, UserDetailActivity.class);
                // Rows exist only after parseJson has set the adapter, so mListUsers is non-null
                // by the time a row can be tapped, and i indexes it directly.
                intent.putExtra("userId", mListUsers.get(i).getUserId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void parseJson(int code, JSONObject respanse,
                          String tag, int pos, Object data) throws JSONException {
        if (tag.equals(numbersUrl)) {
            if (code == 0) {
                mListUsers = JsonUtil.parseArray(respanse, Cuser.class);
                // The adapter is attached only after the list is assigned, so MyAdapter never
                // reads a null list.
                mListView.setAdapter(new MyAdapter());
            }
        }
        // The base parseJson runs for every reply, including ones whose tag or code this override
        // skipped.
        super.parseJson(code, respanse, tag, pos, data);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListUsers.size();
        }

        @Override
        public Object getItem(int i) {
            return mListUsers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Views are inflated and looked up only for new rows; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.list_areanumbers, viewGroup, false);
                holder.image = (ImageView) view.findViewById(R.id.iv_numbericon);
                holder.textView = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            Picasso.with(AreaNumbersActivity.this).load(mListUsers.get(i).getLavatar()).into(holder.image);
            holder.textView.setText(mListUsers.get(i).getUserName());
            return view;
        }
    }

    private class ViewHolder {
        ImageView image;
        TextView textView;
    }
}
