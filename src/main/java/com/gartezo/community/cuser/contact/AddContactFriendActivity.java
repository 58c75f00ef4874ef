package com.gartezo.community.cuser.contact;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.cuser.UserAddFriendActivity;
import com.gartezo.community.domain.ContactsJson;
import com.gartezo.community.domain.ContactsVo;
import com.gartezo.community.domain.ToBeAndMayBeVo;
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
 * 添加手机联系人
 */
public class AddContactFriendActivity extends BackActivity implements AdapterView.OnItemClickListener {
    static final public String CONTACT_SYNC = CommonUtil.HOST_API + "/contact/sync";
    private EditText txtSearch;
    private ScrollListView lvWaiting;
    private ScrollListView lvInvitation;
    private TextView tvWaiting;
    private TextView tvInvitation;
    private ToBeAndMayBeVo toBeAndMayBeVo;
    private List<ContactsVo> toBeList = new ArrayList<>();
    private List<ContactsVo> allToBeList = new ArrayList<>();
    private List<ContactsJson> mayBeList = new ArrayList<>();
    private List<ContactsJson> allMayBeList = new ArrayList<>();
    private String mSearchString = null;
    private int count = 0;
    private WaitingAdapter waitingAdapter;
    private InvivationAdapter adapter;
    private String[] hasNames;
    private String[] hasPnones;


    /**
     * Reads every phone row from the contacts provider and keeps only numbers that end up exactly
     * 11 characters long. The results go into hasPnones and hasNames as parallel arrays of equal
     * length. Rows with an empty number are dropped.
     */
    private void getPhoneContacts() {

        ContentResolver resolver = getContentResolver();
        String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);
        int PHONES_NUMBER_INDEX = 0;
        int PHONES_DISPLAY_NAME_INDEX = 1;

        // These are sized to the full row count, but only the first num slots get filled. The
        // filled part is copied into exact-size arrays below.
        String[] phones = new String[phoneCursor.getCount()];
        String[] names = new String[phoneCursor.getCount()];
        int num =0;


        while (phoneCursor.moveToNext()) {
            String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
            if (TextUtils.isEmpty(phoneNumber))
                continue;

            // A number starting with "+" loses its country code ("+86") before the length check,
            // so "+86" and 11 digits keeps those 11 digits. Numbers containing spaces or dashes
            // fail the length check and are skipped.
            if (phoneNumber.startsWith("+")) {
                phoneNumber = phoneNumber.substring(3, phoneNumber.length());
                if (phoneNumber.length() != 11)
                    continue;
            } else {
                if (phoneNumber.length() != 11)
                    continue;
            }

            phones[num] = phoneNumber;
            names[num] = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
            num++;
        }
        // For every i, hasPnones[i] and hasNames[i] belong to the same contact row.
        hasPnones = new String[num];
        hasNames = new String[num];

        for (int i = 0; i < hasPnones.length; i++) {
            hasPnones[i] = phones[i];
            hasNames[i] = names[i];
        }
        phoneCursor.close();
    }

    /**
     * Builds a JSON array of {"name","phone"} objects from the filtered contacts. JSONObject.quote
     * escapes quotes and backslashes in both values. Two contacts give
     * [{"name":"A","phone":"…"},{"name":"B","phone":"…"}], and none gives "[]".
     */
    public String getJson() {
        String str = "[";
        getPhoneContacts();
        for (int i = 0; i < hasNames.length; i++) {
            // The last element closes the array instead of adding a trailing comma.
            if (i != hasNames.length - 1) {
                str += "{\"name\":" + JSONObject.quote(hasNames[i]) + ",\"phone\":" + JSONObject.quote(hasPnones[i]) + "},";
            } else {
                str += "{\"name\":" + JSONObject.quote(hasNames[i]) + ",\"phone\":" + JSONObject.quote(hasPnones[i]) + "}]";
            }
        }
        // no contacts: close the empty array
        if (hasNames.length == 0) {
            str += "]";
        }
        return str;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_finish);
        // getJson always returns a string starting with "[", never null, so the request and view
        // setup below always run.
        String jsonStr = getJson();
        if (jsonStr != null) {
            RequestParams params = new RequestParams();
            // The posted value comes from a second getJson call, which queries the contacts again
            // and rebuilds hasNames and hasPnones.
            params.put("phones", getJson());
            postNetwork(CONTACT_SYNC, params, CONTACT_SYNC);
            // parseJson dereferences adapter, waitingAdapter and the header and list views, and
            // all of these are created in initView.
            initView();
        }
    }

    private void initView() {
        adapter = new InvivationAdapter();
        waitingAdapter = new WaitingAdapter();
        txtSearch = (EditText) findViewById(R.id.txt_search);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters both lists with the same text.
                mSearchString = s.toString();
                adapter.getFilter().filter(mSearchString);
                adapter.notifyDataSetChanged();
                waitingAdapter.getFilter().filter(mSearchString);
                waitingAdapter.notifyDataSetChanged();

            }
        });
        tvWaiting = (TextView) findViewById(R.id.tv_waiting);
        tvInvitation = (TextView) findViewById(R.id.tv_invitation);
        lvWaiting = (ScrollListView) findViewById(R.id.lv_waiting);
        lvInvitation = (ScrollListView) findViewById(R.id.lv_invitation);
    }

    @Override
    public void parseJson(int type, JSONObject json, String what, int id, Object extras) throws JSONException {
        if (what.equals(CONTACT_SYNC)) {
            if (type == 0) {
                toBeAndMayBeVo = JsonUtil.parseObject(json, ToBeAndMayBeVo.class);
                toBeList.clear();
                mayBeList.clear();
                toBeList.addAll(toBeAndMayBeVo.getToBeList());
                mayBeList.addAll(toBeAndMayBeVo.getMayBeList());
                // allToBeList and allMayBeList are the unfiltered sources the filters search.
                // toBeList and mayBeList hold what the adapters display. Here they are appended
                // to, not cleared.
                allToBeList.addAll(toBeList);
                allMayBeList.addAll(mayBeList);
                adapter.notifyDataSetChanged();
                waitingAdapter.notifyDataSetChanged();
                // An empty list hides its header. An adapter is attached to its list view only
                // when its list has entries.
                if (toBeList.size() == 0)
                    tvWaiting.setVisibility(View.GONE);
                else {
                    tvWaiting.setVisibility(View.VISIBLE);
                    tvWaiting.setText(toBeList.size() + "个待添加好友");
                    lvWaiting.setAdapter(waitingAdapter);
                    waitingAdapter.notifyDataSetChanged();
                }

                if (mayBeList.size() == 0)
                    tvInvitation.setVisibility(View.GONE);
                else {
                    tvInvitation.setVisibility(View.VISIBLE);
                    tvInvitation.setText(mayBeList.size() + "个好友可邀请");
                    lvInvitation.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else {
                String errorMag = JsonUtil.getErrorMsg(json);
                showMiddleToast(errorMag);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Filters the waiting list by case-sensitive substring match on user name. A null or empty
     * constraint restores every entry from allToBeList.
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Results are collected in this pass's own toFilterResults list, which publishResults
            // then copies into toBeList.
            List<ContactsVo> toFilterResults = new ArrayList<>();
            FilterResults newResult = new FilterResults();

            if (constraint == ("") || constraint == null || constraint.equals("")) {
                toFilterResults.addAll(allToBeList);
            } else {
                for (ContactsVo f : allToBeList) {
                    if (f.getUserName().contains(constraint)) {
                        toFilterResults.add(f);
                    }
                }
            }
            newResult.count = toFilterResults.size();
            newResult.values = toFilterResults;
            return newResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // toBeList is refilled in place because waitingAdapter reads that field directly for
            // count, items and views.
            toBeList.clear();
            toBeList.addAll((List<ContactsVo>) results.values);
            waitingAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Same rule as MyFilter, but for the invitation list matched on contact name, with results
     * copied into mayBeList.
     */
    private class InvitationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ContactsJson> mayFilterResults = new ArrayList<>();
            FilterResults newResult = new FilterResults();

            if (constraint == ("") || constraint == null || constraint.equals("")) {
                mayFilterResults.addAll(allMayBeList);
            } else {
                for (ContactsJson f : allMayBeList) {
                    if (f.getName().contains(constraint)) {
                        mayFilterResults.add(f);
                    }
                }
            }
            newResult.count = mayFilterResults.size();
            newResult.values = mayFilterResults;

            return newResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mayBeList.clear();
            mayBeList.addAll((List<ContactsJson>) results.values);
            adapter.notifyDataSetChanged();

        }
    }

    private class WaitingAdapter extends BaseAdapter implements Filterable {
        private MyFilter myFilter;

        @Override
        public int getCount() {
            return toBeList.size();
        }

        @Override
        public Object getItem(int position) {
            return toBeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The click listener is rebound on every call, so a recycled row opens the user of its
         * current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final ContactsVo contactsVo = toBeList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_contact_lv3_item, parent, false);
                holder.img = (RecyclingImageView) convertView.findViewById(R.id.img);
                holder.displayName = (TextView) convertView.findViewById(R.id.display_name);
                holder.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.displayName.setText(contactsVo.getUserName());
            Picasso.with(AddContactFriendActivity.this).load(contactsVo.getLavatar()).into(holder.img);
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddContactFriendActivity.this, UserAddFriendActivity.class);
                    intent.putExtra("userId", contactsVo.getUserId());
                    // The result comes back through onActivityResult under ADD_FRIEND.
                    startActivityForResult(intent, ADD_FRIEND);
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

    private class InvivationAdapter extends BaseAdapter implements Filterable {
        private InvitationFilter myFilter;

        @Override
        public int getCount() {
            return mayBeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mayBeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            InvitationHolder holder = null;
            final ContactsJson contactsJson = mayBeList.get(position);
            if (convertView == null) {
                holder = new InvitationHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_contact_lv4_item, parent, false);
                holder.displayName = (TextView) convertView.findViewById(R.id.display_name);
                holder.btnInvitation = (Button) convertView.findViewById(R.id.btn_invitation);
                convertView.setTag(holder);
            } else {
                holder = (InvitationHolder) convertView.getTag();
            }

            holder.displayName.setText(contactsJson.getName());
            holder.btnInvitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the SMS composer addressed to this contact's phone with the invitation
                    // text prefilled. MyApp.cuser must be non-null here because its user name is
                    // read for the message.
                    Uri smsToUri = Uri.parse("smsto:" + contactsJson.getPhone());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body",
                            "我在使用邻见邻爱手机软件，想邀请你一起，我的昵称是：" +
                                    MyApp.cuser.getUserName() +
                                    "。邻见邻爱，汇聚智慧，引领生活。http://www.share-app.example/extend/share2.html");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public Filter getFilter() {
            if (myFilter == null) {
                myFilter = new InvitationFilter();
            }

            return myFilter;
        }
    }

    /**
     * Request code that onActivityResult matches to show the "sent, awaiting verification" toast.
     */
    static final int ADD_FRIEND = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The toast shows only when UserAddFriendActivity returns RESULT_OK for this request code.
        // Other results are passed on silently.
        if (requestCode == ADD_FRIEND && resultCode == RESULT_OK) {
            Toast.makeText(this, "发送成功，等待验证", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class ViewHolder {
        TextView displayName;
        RecyclingImageView img;
        Button btnAdd;
    }

    private class InvitationHolder {
        TextView displayName;
        Button btnInvitation;
    }

}
