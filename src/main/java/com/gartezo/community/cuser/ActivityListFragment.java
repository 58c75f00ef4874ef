/*
 * Shows one user's activities in a list backed by mData. onCreate reads the integer "type"
 * argument, picks the /api/activity/user/enter/ URL for 0 or the /api/activity/user/ URL for 5,
 * and requests it, using the URL as the request tag. parseJson accepts only replies with that tag,
 * stops the refresh indicator, and on code 0 replaces mData and notifies the adapter. A refresh
 * sends the same request again. Tapping a row opens ActivityDetailActivity with that row's
 * activity id.
 */
package com.gartezo.community.cuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.domain.ActivityVo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseFragment;
import com.gartezo.community.service.service_activity.ActivityDetailActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DateUtil;
import com.gartezo.community.util.JsonUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListFragment extends RefreshBaseFragment implements
        FootUpdate.LoadMore {
    private int type;
    private ListView mDataView;
    private ActivityListAdapter mAdapter;

    /**
     * Both URLs are built when the fragment object is constructed, so MyApp.cuser must be non-null
     * by then, and a later change of user is not reflected until a new fragment is made.
     */
    private String myAttend = CommonUtil.HOST + "/api/activity/user/enter/"
            + MyApp.cuser.getUserId() + "?lastId=" + 99999999;
    private String myPublic = CommonUtil.HOST + "/api/activity/user/"
            + MyApp.cuser.getUserId() + "?lastId=" + 999999;
    private String url;
    private ArrayList<ActivityVo> mData = new ArrayList<ActivityVo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set and hold "type": a missing bundle or key makes this line throw
        // NullPointerException, either on the get call or when the cast unboxes a null Integer.
        type = (Integer) (getArguments().get("type"));

        mAdapter = new ActivityListAdapter();
        // For any type other than 0 or 5, url stays null; tag.equals(null) is then false, so
        // parseJson ignores every reply.
        if (type == 0) {
            url = myAttend;
        }
        if (type == 5) {
            url = myPublic;
        }
        getNetwork(url, url);// 获得网络请求

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hand_list_fragment, container,
                false);
        mDataView = (ListView) view.findViewById(R.id.listView);
        mDataView.setAdapter(mAdapter);
        mDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startActivity(new Intent(getActivity(), ActivityDetailActivity.class)
                        .putExtra("id", mData.get(position).getActivityId()));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRefreshLayout();
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onRefresh() {
        // Re-sends the same fixed URL; the reply replaces the list rather than adding a page to
        // it.
        getNetwork(url, url);

    }

    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos,
                          Object data) throws JSONException {
        // Replies whose tag is not the current url are ignored before the refresh indicator is
        // touched.
        if (!tag.equals(url))
            return;
        // The indicator is stopped whatever the code, so a failed request also ends the refresh.
        setRefreshing(false);

        if (code == 0) {
            List<ActivityVo> list = JsonUtil.parseArray(respanse,
                    ActivityVo.class);
            // Each reply is the whole list (one fixed lastId), so it replaces what is shown.
            mData.clear();
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Caches a row's child views on the row through setTag, so findViewById runs only when a row
     * is first inflated.
     */
    private class ViewHolder {
        ImageView imageview;
        TextView title;
        TextView time;
        TextView address;
        TextView state;
        TextView people;
    }

    public class ActivityListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position; rows have no stable ids.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ActivityVo vo = mData.get(position);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.list_activity, viewGroup, false);
                holder.imageview = (ImageView) view
                        .findViewById(R.id.imageView);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.address = (TextView) view.findViewById(R.id.address);
                holder.state = (TextView) view.findViewById(R.id.state);
                holder.people = (TextView) view.findViewById(R.id.people);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Both branches set colour and text, so a recycled row never keeps the previous row's
            // state: status 0 shows green with 免费 (free), any other value shows red with 购票 (buy
            // tickets).
            if (vo.getStatus() == 0) {
                holder.state.setBackgroundColor(0xff00ff00);
                holder.state.setText("免费");
            } else {
                holder.state.setBackgroundColor(0xffff0000);
                holder.state.setText("购票");
            }
            holder.title.setText(vo.getTitle());
            holder.time.setText(DateUtil.dayFromTime(vo.getStartDate())+"--"+DateUtil.dayFromTime(vo.getEndDate()));
            holder.address.setText(vo.getPoiTitle());
            holder.people.setText(vo.getEnters() + "人报名");
            // The ternary avoids calling getUrl on a missing image info; Picasso then receives a
            // null path for that row.
            Picasso.with(getActivity()).load(vo.getImageInfo() == null ? null : vo.getImageInfo().getUrl())
                    .into(holder.imageview);
            return view;
        }

    }
}
