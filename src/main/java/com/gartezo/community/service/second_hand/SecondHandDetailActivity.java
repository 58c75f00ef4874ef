/*
 * Shows one second-hand listing. The listing object passed in fills the page at once, and a detail
 * request by its id then refreshes the page when the reply arrives. onCreate looks up the views
 * and wires the clicks, bindData copies the current listing into them, and parseJson swaps in the
 * server copy and binds again, so every handler reads the shared field data. The seller avatar and
 * name open the user page, the contact and report buttons (hidden on one's own listing) open chat
 * or a report screen, images open a pager, and the menu shares the listing.
 */
package com.gartezo.community.service.second_hand;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.ImagePagerActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.chat.HuanXinHelper;
import com.gartezo.community.chat.domain.ChatUser;
import com.gartezo.community.chat.ui.ChatActivity;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.domain.SecondHandVo;
import com.gartezo.community.tweet.ContentArea;
import com.gartezo.community.tweet.ContentAreaImages;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DateUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.ShareUtils;
import com.gartezo.community.widget.EmojiTranslate;
import com.gartezo.community.widget.EmojiconSpan;
import com.gartezo.community.widget.MinSizeImageView;
import com.gartezo.community.widget.SimpleTextWatcher;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondHandDetailActivity extends BackActivity {
    /**
     * The listing id is appended to this for the request URL, while the bare string serves as the
     * request tag that parseJson checks.
     */
    private String URI_SECONDHAND_DETAIL = CommonUtil.HOST_API+ "/secondHand/detail/";
    /**
     * Set once in onCreate from the passed listing and not recomputed after the reply.
     */
    private boolean isMe=false;
    /**
     * Replaced wholesale by the parsed reply; click handlers read it at click time, so after a
     * reply they use the server copy.
     */
    private SecondHandVo data;

    private LinearLayout secondHandItem;
    private LinearLayout llAddress;
    private LinearLayout llName;
    private LinearLayout llDescribe;
    private TextView time;
    private TextView productName;
    private TextView productDescribe;
    private TextView price;
    private TextView address;

    private ContentAreaImages contentArea;
    private MinSizeImageView imageSingle;

    private Button btnConnection;
    private Button btnReport;

    private RecyclingImageView icon;
    private TextView name;

    //二手系统详情页
    private int mPxImageWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width of one thumbnail cell: 62+34+6 = 102 dp is taken off the screen width, converted
        // to px and split in three; e.g. a 360 dp screen gives 258 dp, whose px value is divided
        // by 3 with the remainder dropped.
        mPxImageWidth=CommonUtil.dpToPx(MyApp.sWidthDp - 62 - 34 - 6)/ 3;
        setContentView(R.layout.activity_second_hand_detail_head);
        PushAgent.getInstance(this).onAppStart();
        // The "tweet" extra is required, because the next line and all the binding below read it
        // without a null check. The page is filled from this passed object, then from the reply.
        this.data=(SecondHandVo)getIntent().getSerializableExtra("tweet");
        // The request goes out before any view is looked up; its reply reaches parseJson with the
        // bare URI as tag.
        getNetwork(URI_SECONDHAND_DETAIL+data.getHandId(), URI_SECONDHAND_DETAIL);
        // Compares the ids as strings, so both must be non-null; a match means the viewer is the
        // seller.
        isMe=MyApp.cuser.getUserId().toString().equals(data.getCuser().getUserId().toString());

        secondHandItem = (LinearLayout) findViewById(R.id.secondHandItem);
        // onclickImage is a field initializer, so it is already set when passed here; images are
        // laid into secondHandItem at the computed cell width.
        contentArea = new ContentArea(secondHandItem, onclickImage, getImageLoad(), mPxImageWidth);

        icon= (RecyclingImageView) findViewById(R.id.icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondHandDetailActivity.this, UserDetailActivity.class);
                intent.putExtra("userId", data.getCuser().getUserId());
                startActivity(intent);
            }
        });
        name= (TextView) findViewById(R.id.name);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondHandDetailActivity.this, UserDetailActivity.class);
                intent.putExtra("userId", data.getCuser().getUserId());
                startActivity(intent);
            }
        });
        time= (TextView) findViewById(R.id.time);

        productName= (TextView) findViewById(R.id.product_name);
        llName= (LinearLayout) findViewById(R.id.ll_name);
        productDescribe= (TextView) findViewById(R.id.product_describe);
        llDescribe= (LinearLayout) findViewById(R.id.ll_describe);

        address= (TextView) findViewById(R.id.address);
        llAddress= (LinearLayout) findViewById(R.id.ll_address);
        price= (TextView) findViewById(R.id.price);

        btnConnection= (Button) findViewById(R.id.btn_connection);
        btnConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat target is built from the seller and saved locally before ChatActivity
                // starts, then passed under "easeUser".
                ChatUser easeUser = new ChatUser();
                easeUser.setUserId(""+data.getCuser().getUserId());
                easeUser.setLavatar(data.getCuser().getLavatar());
                easeUser.setUsername(data.getCuser().getUserName());
                //保存用户插入数据库
                HuanXinHelper.getInstance().saveFromUserToDB(easeUser);
                Intent intent = new Intent(SecondHandDetailActivity.this, ChatActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("easeUser", easeUser);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        btnReport= (Button) findViewById(R.id.btn_report);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SecondHandDetailActivity.this,SecondHandReportActivity.class);
                intent.putExtra("handId",data.getHandId());
                startActivity(intent);
            }
        });

        // Contact and report are hidden on one's own listing; this choice is made only here, from
        // the passed object.
        if(isMe){
            btnConnection.setVisibility(View.GONE);
            btnReport.setVisibility(View.GONE);
        }else{
            btnConnection.setVisibility(View.VISIBLE);
            btnReport.setVisibility(View.VISIBLE);
        }
        imageSingle= (MinSizeImageView) findViewById(R.id.imageSingle);
        bindData();
    }

    /**
     * Copies the current data into the views; runs from onCreate with the passed listing and again
     * after a successful reply.
     */
    private void bindData() {
        iconfromNetwork(icon, data.getCuser().getLavatar());
        name.setText(data.getCuser().getUserName());
        time.setText(DateUtil.dayToNow(data.getCreateTime()));

        // A null title hides the row with INVISIBLE, so it still takes space; an empty title still
        // shows the row.
        if(data.getPoiTitle()==null)
            llAddress.setVisibility(View.INVISIBLE);
        else{
            llAddress.setVisibility(View.VISIBLE);
            address.setText(data.getPoiTitle());
        }
        productName.setText(data.getHandName());
        // The watcher turns emoji into image spans; it is added before setText, so the text set
        // below passes through it too.
        productDescribe.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One or two new chars (a single emoji, possibly a surrogate pair) are looked up
                // in sEmojiMap; a hit is replaced by its ":name:" code and covered by a span, and
                // that replace fires this watcher again with the code as the change.
                if (count == 1 || count == 2) {
                    String emojiStr = s.subSequence(start, (start + count)).toString();
                    String imgStr = EmojiTranslate.sEmojiMap.get(emojiStr);
                    if (imgStr != null) {
                        String pannelName = String.format(":%s:", imgStr);
                        Editable edit = (Editable) productDescribe.getText();
                        edit.replace(start, (start + count), pannelName);

                        EmojiconSpan imgSpan = new EmojiconSpan(SecondHandDetailActivity.this, imgStr);
                        edit.setSpan(imgSpan, start, (start + pannelName.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else {
                    // Longer changes, such as the full text from setText, are scanned for ":name:"
                    // pairs only inside the changed range; e.g. inserting "a:ok:b" at 0 finds
                    // colons at 1 and 4, gap 3, name "ok", and if it has a drawable the span
                    // covers 1 to 5, exactly ":ok:".
                    int strLength = 0;
                    int sectionStart = 0;
                    int end = start + count;
                    boolean preSectionFlag = false;
                    for (int i = start; i < end; i++) {
                        if (s.charAt(i) != ':') {
                            continue;
                        }
                        if (!preSectionFlag) {
                            sectionStart = i;
                            preSectionFlag = true;
                        } else {
                            int sectionEnd = i;
                            strLength = sectionEnd - sectionStart;
                            // Adjacent colons "::" hold no name, so the second colon becomes the
                            // new opening.
                            if (strLength < 2) {
                                sectionStart = sectionEnd;
                                continue;
                            }

                            String temp = s.subSequence(sectionStart + 1, sectionEnd).toString();

                            EmojiconSpan imgSpan = new EmojiconSpan(SecondHandDetailActivity.this, temp);

                            Drawable drawable = imgSpan.getDrawable();
                            // An unknown name gets no span and its closing colon is reused as an
                            // opening, so in ":x:ok:" with "x" unknown the colons at 2 and 5 still
                            // match "ok".
                            if (drawable != null) {
                                Editable edit = (Editable) productDescribe.getText();
                                edit.setSpan(imgSpan, sectionStart, sectionEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                preSectionFlag = false;
                            } else
                                sectionStart = sectionEnd;

                        }

                    }
                }
            }

        });
        productDescribe.setText(data.getContent());
        // E.g. a price of 25 shows "￥25元".
        price.setText("￥"+data.getPrice()+"元");
        // With no picture list the single image view is hidden and the area is cleared with an
        // empty list.
        if (data.getLargePictures() != null) {
            imageSingle.setVisibility(View.VISIBLE);
            contentArea.setImage(data.getLargePictures());
        } else {
            imageSingle.setVisibility(View.GONE);
            contentArea.setImage(new ArrayList<>());
        }


    }

    /**
     * The clicked view's tag must be a ContentAreaImages.ClickImageParam, or the cast throws; its
     * urls, position and needEdit flag go to the pager.
     */
    protected View.OnClickListener onclickImage = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ContentAreaImages.ClickImageParam obj = (ContentAreaImages.ClickImageParam)v.getTag();

            Intent intent = new Intent(SecondHandDetailActivity.this, ImagePagerActivity.class);


            intent.putExtra("mArrayUri", obj.urls);
            intent.putExtra("mPagerPosition", obj.pos);
            intent.putExtra("needEdit", obj.needEdit);

            startActivity(intent);
        }
    };

    @Override
    public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
        // The tag is the bare URI, not the URL with the id; code 0 means success, anything else
        // goes to showErrorMsg. The parameter data shadows the field, hence this.data.
        if(tag.equals(URI_SECONDHAND_DETAIL)){
            if(code==0){
                // Only the bound views change; isMe and the button visibility keep the values from
                // the passed listing.
                this.data=JsonUtil.parseObject(reponse,SecondHandVo.class);
                bindData();

            }else{
                showErrorMsg(code, reponse);
            }
        }
    }
    private MenuItem mMenuAdd;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        mMenuAdd = menu.findItem(R.id.action_share);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                // getCurrentFocus can be null when nothing has focus, and then there is no window
                // token to hide the keyboard from.
                if(getCurrentFocus()!=null){
                    //收起键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The share uses the description and seller avatar of the current data, so after a
                // reply it shares the server copy.
                ShareUtils shareUtils = new ShareUtils(this,data);
                shareUtils.setSecondHandShareContent(data.getContent(),data.getCuser().getLavatar(),"http://www.share.example/extend/share2.html");
                break;
            default:
                // Other items go to BackActivity and its result is returned unchanged.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


}
