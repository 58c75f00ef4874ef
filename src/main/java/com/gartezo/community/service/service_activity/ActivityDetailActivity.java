/*
 * Shows the details of one event, loaded by the id in the launching intent. initData issues a GET
 * to url plus the id, tagged with url. parseJson parses the reply into mVo and then attaches the
 * picture list adapter and the share action. For url-tagged replies it also fills the labelled
 * text fields. Releasing the join button posts to the enter endpoint under the same url tag, so
 * its reply refreshes the same fields. The sign button only changes its look when pressed.
 */
package com.gartezo.community.service.service_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.ActivityDetailVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DateUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.ScrollListView;
import com.gartezo.community.util.ShareUtils;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 活动详情界面
 * @FileName: com.gartezo.community.service.service_activity.ActivityDetailActivity
 */
public class ActivityDetailActivity extends BackActivity {

    private TextView time;
    private TextView address;
    private TextView owner;
    private TextView charge;
    private TextView person;
    private TextView introduce;
    private ListView mListview;
    private MyAdapter myAdapter;
    private ActivityDetailVo mVo;
    private Button share;
    private Button joinGroup;
    private Button sign;


    /**
     * Ends in a slash so the event id can be appended, and the bare value doubles as the tag for
     * detail replies.
     */
    private String url = CommonUtil.HOST + "/api/activity/detail/";
    private String joinUrl = CommonUtil.HOST + "/api/activity/enter/1";
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        // Event id from the intent, 0 when absent; it is used for both the detail request and the
        // join request.
        id = getIntent().getIntExtra("id",0);
        initView();
        initData();
    }

    private void initData() {
        getNetwork(url + id,url);
    }

    private void initView() {
        setTitle("活动详情");
        time = (TextView) findViewById(R.id.time);
        address = (TextView) findViewById(R.id.address);
        owner = (TextView) findViewById(R.id.owner);
        charge = (TextView) findViewById(R.id.charge);
        person = (TextView) findViewById(R.id.person);
        introduce = (TextView) findViewById(R.id.introduce);
        // The view is a ScrollListView, held through the ListView type.
        mListview = (ScrollListView) findViewById(R.id.listView);
        myAdapter = new MyAdapter();
        // This is the button with id collection; its click handler is set only once a detail reply
        // has been parsed, so it does nothing before then.
        share = (Button) findViewById(R.id.collection);

        joinGroup = (Button) findViewById(R.id.entry);
        sign = (Button) findViewById(R.id.join);

        // Returning true consumes every touch event, so this listener swaps the background and
        // signs up on release; a click listener on this button would not fire.
        joinGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(Color.parseColor("#d9d9d9"));
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor(Color.WHITE);
                        joinGroup.setTextColor(Color.BLACK);
                        // The reply is the event's detail again, with the new count.
                        postNetwork(joinUrl, new RequestParams("activityId", id), url);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Gives press and release colour feedback only and sends no request.
        sign.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(Color.parseColor("#d9d9d9"));
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor(Color.WHITE);
                        sign.setTextColor(Color.BLACK);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });



    }

    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data) throws JSONException {
        // Runs for any successful reply, whatever its tag; the text fields below are filled only
        // for the detail tag.
        if(code == 0){
            mVo = JsonUtil.parseObject(respanse,ActivityDetailVo.class);
            // The adapter is attached only now because its count reads mVo, which is null until
            // this parse.
            mListview.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtils sharing = new ShareUtils(ActivityDetailActivity.this,mVo);
                    // Uses the first large picture; an event without pictures is shared without one.
                    sharing.setEventShareContent(mVo.getDescription(),mVo.getLargePictures().isEmpty() ? null : mVo.getLargePictures().get(0).getUrl(),"http://www.community.example/extend/share2.html");
                }
            });
            if(tag.equals(url)){

                String type;
                // An isFree value of 0 gives the free label, and any other value gives the paid
                // label.
                if(mVo.getIsFree() == 0){
                    type = "免费";
                }else{
                    type = "收费";
                }

                // Start and end values are read as epoch milliseconds and formatted with the
                // shared date pattern.
                String startTime = DateUtil.mDateYMDHH.format(new Date(mVo.getStartDate()));
                String endTime = DateUtil.mDateYMDHH.format(new Date(mVo.getEndDate()));

                SpannableStringBuilder titleInfo = new SpannableStringBuilder("【活动名称】:"+ mVo.getTitle());
                // One grey span is applied to the 7-character label prefix, 【活动名称】:, and every
                // label below uses the same prefix length.
                ForegroundColorSpan greySpan = new ForegroundColorSpan(0xff666666);
                titleInfo.setSpan(greySpan,0,7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                owner.setText(titleInfo);

                SpannableStringBuilder timeInfo = new SpannableStringBuilder("【活动时间】:"+startTime+"--"+endTime);
                timeInfo.setSpan(greySpan,0,7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                time.setText(timeInfo);

                SpannableStringBuilder placeInfo = new SpannableStringBuilder("【活动地点】:" +mVo.getPoiTitle());
                placeInfo.setSpan(greySpan,0,7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                address.setText(placeInfo);

                SpannableStringBuilder chargeInfo = new SpannableStringBuilder("【活动费用】:" +type);
                chargeInfo.setSpan(greySpan,0,7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                charge.setText(chargeInfo);

                // Shows the participant count followed by the 人 suffix, for example 12人 for 12
                // entrants.
                SpannableStringBuilder peopleInfo = new SpannableStringBuilder("【参与人数】:" +mVo.getEnters()+"人");
                peopleInfo.setSpan(greySpan,0,7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                person.setText(peopleInfo);
                introduce.setText(mVo.getDescription());

            }
        }

        // The base class receives every reply after this handling, whether it succeeded or not.
        super.parseJson(code, respanse, tag, pos, data);
    }


    /**
     * Lists the event's large pictures and reads them from mVo on each call.
     */
    private class MyAdapter extends BaseAdapter{



        @Override
        public int getCount() {
            // Valid only once mVo is parsed, which is why the adapter is attached in parseJson and
            // not in initView.
            return mVo.getLargePictures().size();
        }

        @Override
        public Object getItem(int i) {
            return mVo.getLargePictures().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if(view == null){
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.imageview_layout,viewGroup,false);
                holder.iv = (ImageView) view.findViewById(R.id.imageview);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // Picasso fetches each picture by URL into the row's ImageView, and a recycled row's
            // view is retargeted to the new URL.
            Picasso.with(ActivityDetailActivity.this).load(mVo.getLargePictures().get(i).getUrl()).into(holder.iv);
            return view;
        }
    }

    private class ViewHolder{
        ImageView iv;

    }
}
