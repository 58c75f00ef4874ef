package com.gartezo.community.cuser.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.domain.FriendMsgVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.ScrollListView;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists users from the INVITE endpoint with a name search. Rows with status 1 offer an accept
 * button, and rows with status 2 show as already added.
 */
public class AddFriendActivity extends BackActivity {
    private ScrollListView lvFriend;
    private LinearLayout llAddContact;
    private EditText txtSearch;
    private FriendMsgVo friendMsgVo;
    private List<FriendMsgVo> friendMsgVoList;
    private LinearLayout ll_friend;
    private String mSearchString = null;
    private AddFriendAdapter adapter;
    private List<FriendMsgVo> allFriend = new ArrayList<>();
    static final public String INVITE = CommonUtil.HOST_API + "/friend/invite";
    static final public String ACCEPT = CommonUtil.HOST_API + "/friend/accept";
    private int acceptPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_second);
        initView();
        // onResume also calls initView and requests INVITE, so on first start both steps run
        // twice.
        getNetwork(INVITE, INVITE);
    }

    private void initView() {
        txtSearch = (EditText) findViewById(R.id.txt_search);
        llAddContact = (LinearLayout) findViewById(R.id.ll_add_contact);
        ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
        lvFriend = (ScrollListView) findViewById(R.id.lv_friend);

        adapter = new AddFriendAdapter();
        // Each initView call creates a fresh adapter and empty list, and re-registers the search
        // and contact listeners on the same views.
        friendMsgVoList = new ArrayList<FriendMsgVo>();

        lvFriend.setAdapter(adapter);
        lvFriend.setTextFilterEnabled(true);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchString = s.toString();
                adapter.getFilter().filter(mSearchString);
                adapter.notifyDataSetChanged();
            }
        });

        llAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFriendActivity.this, AddContactFriendActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void parseJson(int type, JSONObject json, String what, int id, Object extras) throws JSONException {
        if (what.equals(INVITE)) {
            if (type == 0) {
                allFriend.clear();
                friendMsgVoList.clear();

                // The field is replaced by the parsed list. The adapter reads friendMsgVoList at
                // call time, so it shows the new list. allFriend keeps the unfiltered copy the
                // filter searches.
                friendMsgVoList = JsonUtil.parseArray(json, FriendMsgVo.class);

                allFriend.addAll(friendMsgVoList);
                adapter.notifyDataSetChanged();
            } else {
                String errorMag = JsonUtil.getErrorMsg(json);
                showMiddleToast(errorMag);
            }
        } else if (what.equals(ACCEPT)) {
            if (type == 0) {
                Toast.makeText(AddFriendActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                // After a successful accept, the list is requested again so each row's status
                // reflects the change.
                getNetwork(INVITE, INVITE);
                initView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
        getNetwork(INVITE, INVITE);
    }


    /**
     * 好友板块适配器
     */
    private class AddFriendAdapter extends BaseAdapter implements Filterable {
        private MyFilter myFilter;


        @Override
        public int getCount() {
            return friendMsgVoList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendMsgVoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final FriendMsgVo friendMsgVo = friendMsgVoList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_contact_lv2_item, parent, false);
                holder.img = (RecyclingImageView) convertView.findViewById(R.id.img);
                holder.displayName = (TextView) convertView.findViewById(R.id.display_name);
                holder.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // bound on every call so recycled rows open the current user
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddFriendActivity.this, UserDetailActivity.class);
                    intent.putExtra("userId", friendMsgVo.getUserId());
                    startActivity(intent);
                }
            });
            // Rows are recycled, so both known statuses set text, colors and enabled state
            // explicitly. Any other status leaves the button as the recycled view last set it.
            int isAccept = friendMsgVo.getStatus();
            if (isAccept == 2) {
                holder.btnAdd.setText("已添加");
                holder.btnAdd.setBackgroundColor(0xffffffff);
                holder.btnAdd.setTextColor(0xff999999);
                holder.btnAdd.setEnabled(false);
            } else if (isAccept == 1) {
                holder.btnAdd.setEnabled(true);
                holder.btnAdd.setText("接受");
                holder.btnAdd.setTextColor(0xffffffff);
                holder.btnAdd.setBackgroundColor(0xff41cc84);
            }

            holder.displayName.setText(friendMsgVo.getUserName());
            Picasso.with(AddFriendActivity.this).load(friendMsgVo.getLavatar()).into(holder.img);

            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts ACCEPT with this row's userId as toUserId. The row index is kept in
                    // acceptPosition.
                    acceptPosition = position;
                    int id = friendMsgVo.getUserId();
                    RequestParams params = new RequestParams();
                    params.put("toUserId", id);
                    postNetwork(ACCEPT, params, ACCEPT);


                }
            });
            return convertView;
        }

        public Filter getFilter() {
            if (myFilter == null) {
                myFilter = new MyFilter();
            }

            return myFilter;
        }
    }


    /**
     * 搜索过滤
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each pass fills its own list: a pass may run while the UI thread copies the last one.
            List<FriendMsgVo> filterResults = new ArrayList<>();
            FilterResults newResult = new FilterResults();

            // A null or empty constraint restores all of allFriend. Otherwise matching is a
            // case-sensitive substring test on user name.
            if (constraint == ("") || constraint == null || constraint.equals("")) {
                filterResults.addAll(allFriend);
            } else {
                for (FriendMsgVo f : allFriend) {
                    if (f.getUserName().contains(constraint)) {
                        filterResults.add(f);
                    }
                }
            }
            newResult.count = filterResults.size();
            newResult.values = filterResults;
            return newResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // friendMsgVoList is refilled in place because the adapter reads that field directly.
            friendMsgVoList.clear();
            friendMsgVoList.addAll((List<FriendMsgVo>) results.values);
            adapter.notifyDataSetChanged();

        }
    }

    private class ViewHolder {
        TextView displayName;
        RecyclingImageView img;
        Button btnAdd;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home button finishes with RESULT_OK. Every other item is reported as handled without
     * doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();

        }
        return true;
    }
}
