/*
 * Shows the user's contacts in two lists, a special group and a general group, both loaded from
 * the friend endpoint and searchable by user name. onCreate and onResume each rebuild the views
 * and send the request. parseJson fills friendVoList, specialFriendVoList and the allFriend copy,
 * then builds one FriendVoAdapter per list and attaches it. Typing in the search box runs MyFilter
 * over allFriend and replaces the contents of friendVoList with the matches. Tapping a row opens
 * the user detail page when the intent's type extra is "normal", or a chat when it is "message",
 * and passes that row's userId.
 */
package com.gartezo.community.cuser.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.chat.ui.ChatActivity;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.domain.FriendVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.ScrollListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends BackActivity {

    /**
     * Used both as the request URL and as the tag that parseJson matches to route the reply to
     * this activity.
     */
    public static final String FRIEND = CommonUtil.HOST_API + "/friend/public";
    private EditText txtSearch;

    private List<FriendVo> friendVoList;
    private List<FriendVo> specialFriendVoList;
    private FriendVoAdapter friendAdapter;
    private FriendVoAdapter specialFriendAdapter;

    private LinearLayout llv_newfriend;
    //special
    private ScrollListView lvCare;
    //general
    private ScrollListView eclv_contact;
    private LinearLayout ll_care_item;

    /**
     * Read from the launching intent's "type" extra. With null or any value other than "normal" or
     * "message", row taps start nothing.
     */
    private String type;

    //数据提示
    private List<FriendVo> mSearchList;
    //联系人数据
    private List<FriendVo> allFriend = new ArrayList<FriendVo>();

    private String mSearchString = null;//搜索字符

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_first);

        type = getIntent().getStringExtra("type");

        initView();

        // Because the URL doubles as the tag, the reply is handled by parseJson's FRIEND branch.
        getNetwork(FRIEND, FRIEND);
    }


    /**
     * Looks up the views, gives both data lists and mSearchList fresh empty lists, and wires the
     * search box, the new-friend row and both list click handlers. onResume calls it as well, so
     * on first launch it runs twice and the listeners are set again each time.
     */
    private void initView() {
        txtSearch = (EditText) findViewById(R.id.txt_search);
        llv_newfriend = (LinearLayout) findViewById(R.id.llv_newfriend);
        lvCare = (ScrollListView) findViewById(R.id.lv_care);
        ll_care_item = (LinearLayout) findViewById(R.id.ll_care_item);
        eclv_contact = (ScrollListView) findViewById(R.id.eclv_contact);

        this.friendVoList = new ArrayList<FriendVo>();
        this.specialFriendVoList = new ArrayList<FriendVo>();

        mSearchList = new ArrayList<FriendVo>();

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Both filters search allFriend and publish into friendVoList and friendAdapter,
                // so the special list is shown unfiltered either way. Until a list has come there
                // is nothing to filter.
                mSearchString = s.toString();
                if (friendAdapter == null)
                    return;
                friendAdapter.getFilter().filter(mSearchString);
                friendAdapter.notifyDataSetChanged();
                specialFriendAdapter.getFilter().filter(mSearchString);
                specialFriendAdapter.notifyDataSetChanged();

            }
        });

        llv_newfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactActivity.this, AddFriendActivity.class);
                startActivity(intent);
            }
        });

        lvCare.setFastScrollEnabled(true);
        lvCare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Indexes specialFriendVoList directly. The special adapter holds this same list
                // and no filter edits it, so position maps one to one onto its rows.
                if ("normal".equals(type)) {
                    Intent intent = new Intent(ContactActivity.this, UserDetailActivity.class);
                    intent.putExtra("userId", specialFriendVoList.get(position).getUserId());
                    startActivity(intent);
                } else if ("message".equals(type)) {
                    Intent intent = new Intent(ContactActivity.this, ChatActivity.class);
                    intent.putExtra("userId", specialFriendVoList.get(position).getUserId());
                    startActivity(intent);
                }

            }
        });

        eclv_contact.setFastScrollEnabled(true);
        eclv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads from friendVoList, the same list object the general adapter shows, so
                // after a search the position refers to the filtered row.
                if (friendVoList.size() != 0 && friendVoList != null) {
                    FriendVo friendVo = friendVoList.get(position);

                    if ("normal".equals(type)) {
                        Intent intent = new Intent(ContactActivity.this, UserDetailActivity.class);
                        intent.putExtra("userId", friendVo.getUserId());
                        startActivity(intent);
                    } else if ("message".equals(type)) {
                        Intent intent = new Intent(ContactActivity.this, ChatActivity.class);
                        intent.putExtra("userId", friendVo.getUserId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * On code 0 both arrays under "data" are parsed with fastjson, allFriend is reset to the
     * general list as the search source, and new adapters replace the old ones. Any other code
     * shows the server's error message and leaves the lists as they were.
     */
    @Override
    public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {

        if (tag.equals(FRIEND)) {
            if (code == 0) {
                allFriend.clear();
                // The adapter built below wraps this same list object, so MyFilter's in-place
                // edits of friendVoList show in the general list.
                friendVoList = JSON.parseArray(response.getJSONObject("data").getJSONArray("friendVoList").toString(), FriendVo.class);
                allFriend.addAll(friendVoList);
                specialFriendVoList = JSON.parseArray(response.getJSONObject("data").getJSONArray("specialFriendVoList").toString(), FriendVo.class);

                //special不显示
                if (specialFriendVoList.size() == 0) {
                    ll_care_item.setVisibility(View.GONE);
                } else {
                    ll_care_item.setVisibility(View.VISIBLE);
                }

                friendAdapter = new FriendVoAdapter(friendVoList);
                specialFriendAdapter = new FriendVoAdapter(specialFriendVoList);

                lvCare.setAdapter(specialFriendAdapter);
                eclv_contact.setAdapter(friendAdapter);

                friendAdapter.notifyDataSetChanged();
                specialFriendAdapter.notifyDataSetChanged();

                // Appends the special entries and then the general ones. For example, 2 special
                // and 3 general on an empty list gives special at 0 to 1 and general at 2 to 4.
                // Nothing here clears mSearchList; only initView gives it a fresh list.
                mSearchList.addAll(specialFriendVoList);
                mSearchList.addAll(specialFriendVoList.size(), friendVoList);

            } else {
                String msg = JsonUtil.getErrorMsg(response);
                showMiddleToast(msg);
            }
        }
    }

    /**
     * Runs every time the activity comes to the front, so the lists reload after returning from a
     * detail, chat or add-friend page.
     */
    @Override
    public void onResume() {
        super.onResume();

        initView();
        getNetwork(FRIEND, FRIEND);
    }

    /**
     * Wraps the list it is given and keeps a reference to it, so later changes to that list show
     * after notifyDataSetChanged. Each instance hands out a MyFilter, whose results always go into
     * the general list.
     */
    private class FriendVoAdapter extends BaseAdapter implements Filterable {

        List<FriendVo> friendVoList;

        public FriendVoAdapter(List<FriendVo> friendVoList) {
            this.friendVoList = friendVoList;
        }

        @Override
        public int getCount() {
            return friendVoList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendVoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FriendVo friendVo = friendVoList.get(position);

            ViewHolder holder;
            // A row is inflated, and its views cached in a ViewHolder tag, only when there is no
            // recycled convertView to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_contact_lv_item,
                        parent, false);

                // Returning false leaves the touch unconsumed, so the list's item click handling
                // still receives it.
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
            holder.displayName.setText(friendVo.getUserName());
            // Picasso loads the avatar URL asynchronously into the row's image view.
            Picasso.with(ContactActivity.this).load(friendVo.getLavatar()).into(holder.img);
            return convertView;
        }

        /**
         * Created on first request and then kept by the adapter, so repeated searches reuse one
         * Filter.
         */
        private MyFilter myFilter;

        @Override
        public Filter getFilter() {
            if (myFilter == null) {
                myFilter = new MyFilter();
            }
            return myFilter;
        }
    }

    /**
     * Searches allFriend, which keeps the full general list from the last reply, so a shorter
     * query can widen the results again. Matching is a case-sensitive substring test by
     * String.contains. For example, with names "Anna" and "Ben", the query "n" keeps both and "A"
     * keeps only "Anna".
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each pass fills its own list: a pass may run while the UI thread copies the last one.
            List<FriendVo> filterResults = new ArrayList<FriendVo>();
            FilterResults results = new FilterResults();
            // A null or empty query counts as no filter, and the pass returns every entry of
            // allFriend.
            if (constraint != "" && constraint != null && !constraint.equals("")) {
                for (FriendVo f : allFriend) {
                    if (f.getUserName().contains(constraint)) {
                        filterResults.add(f);
                    }
                }
            } else {
                filterResults.addAll(allFriend);
            }
            results.count = filterResults.size();
            results.values = filterResults;
            return results;
        }

        /**
         * Runs on the UI thread. It empties friendVoList in place, refills it from this pass's own
         * list and refreshes the general adapter.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            friendVoList.clear();
            friendVoList.addAll((List<FriendVo>) results.values);
            friendAdapter.notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        RecyclingImageView img;
        TextView displayName;
    }

}
