/*
 * Shows one short-rent room listing and lets the viewer open a chat with its owner. onCreate binds
 * the views and requests the room detail for the id passed in the launching intent; parseJson
 * receives responses and tells them apart by their tag string. A successful room response fills
 * the photo pager, title, address, rental dates, price, category and amenity grid, then sends a
 * second request for the owner's profile. Only when that second response succeeds does the contact
 * button get a click handler, which registers the owner as a chat user and starts ChatActivity.
 */
package com.gartezo.community.service.shortRent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.chat.HuanXinHelper;
import com.gartezo.community.chat.domain.ChatUser;
import com.gartezo.community.chat.ui.ChatActivity;
import com.gartezo.community.domain.CuserDetailVo;
import com.gartezo.community.domain.ImageInfo;
import com.gartezo.community.domain.LifeRoomMVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortRentDetailActivity extends BackActivity {


    /**
     * Used twice: with the room id appended it is the request URL, and on its own it is the tag
     * parseJson compares against to choose the room-detail branch.
     */
    private final String roomUrlDetailFormat = CommonUtil.HOST_API + "/life/room/detail/"; // 房源详情

    private ViewPager viewPager;
    /**
     * Amenity labels and icons come in pairs sharing a suffix; parseJson turns a pair on by
     * swapping in its highlighted drawable and darkening the label, so any pair the response does
     * not list keeps its layout defaults.
     */
    private TextView tv_wuxian,tv_youxian,tv_reshui,tv_dianshi,tv_kongtiao,tv_nuanqi,tv_xiyan,tv_yinshui,tv_yaju;
    private TextView tv_xiangzao,tv_tuoxie,tv_shouzhi,tv_maojin,tv_muyu,tv_bingxiang,tv_xiyiji,tv_yugang,tv_dianti;
    private TextView tv_zuofan,tv_chongwu,tv_juhui,tv_menjin,tv_tingche;
    private ImageView iv_wuxian,iv_youxian,iv_reshui,iv_dianshi,iv_kongtiao,iv_nunaqi,iv_xiyan,iv_yinshui,iv_yaju;
    private ImageView iv_xiangzao,iv_tuoxie,iv_shouzhi,iv_maojin,iv_muyu,iv_bingxiang,iv_xiyiji,iv_yugang,iv_dianti;
    private ImageView iv_zuofan,iv_chongwu,iv_juhui,iv_menjin,iv_tingche;
    private TextView tv_houseType;            // 房屋型
    private RecyclingImageView ic;            //房东头像
    private TextView tv_house_name;           //房东姓名
    private TextView tv_connection;           //联系房东
    private TextView tv_house_des;            //描述
    private TextView tv_title;                //房源标题
	private TextView tv_areaInfo;             //地区
    private TextView tv_detail_address;       //详细地址
    private TextView tv_time;                 //时间
    private TextView tv_price;                //价格
    private TextView tv_house_type;           //房型信息
    private TextView tv_look_more;

    private String initDateTime;
    private int roomId;
    /**
     * Pattern "yyyy_MM_dd " with a trailing space; it is reused in parseJson to render both ends
     * of the rental period.
     */
    private SimpleDateFormat sDateFormat;
    private int roomOwnerId;

    /**
     * One ImageView per room photo, built in addImage and handed out by ImageAdapter by position;
     * sList holds the photo URLs in the same order, so index i in both refers to the same photo.
     */
    private List<ImageView> list = new ArrayList<ImageView>();
    private List<String> sList = new ArrayList<String>();                   //存放url的集合
    private List<ImageInfo> roomImages = new ArrayList<ImageInfo>();        //存放image的集合

    /**
     * Like roomUrlDetailFormat, this is both the URL prefix (owner id appended) and the tag that
     * selects the owner-profile branch of parseJson.
     */
    private static final String HOST_USER_INFO = CommonUtil.HOST + "/api/user/key/";
    /**
     * True when the logged-in user owns the room; it decides whether the contact button is shown.
     */
    private boolean isMe = false;

    /**
     * Stays null until the owner-profile response succeeds; the contact click handler checks it
     * before building the chat user.
     */
    private CuserDetailVo cuser;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_rent_detail);

        Intent intent = getIntent();
        // A missing extra yields 0, which is still appended to the URL and requested like any
        // other id.
        roomId = intent.getIntExtra("roomId", 0);

        sDateFormat = new SimpleDateFormat("yyyy_MM_dd ");
        initDateTime = sDateFormat.format(new Date());
        // Views must be bound before the request goes out, because parseJson writes straight into
        // these fields.
        initView();
        //后台请求
        getNetwork(roomUrlDetailFormat + roomId, roomUrlDetailFormat);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ic = (RecyclingImageView) findViewById(R.id.icon);

        iv_wuxian = (ImageView) findViewById(R.id.iv_wuxian);
        iv_youxian = (ImageView) findViewById(R.id.iv_youxian);
        iv_reshui = (ImageView) findViewById(R.id.iv_reshui);
        iv_dianshi = (ImageView) findViewById(R.id.iv_dianshi);
        iv_kongtiao = (ImageView) findViewById(R.id.iv_kongtiao);
        iv_nunaqi = (ImageView) findViewById(R.id.iv_nunaqi);
        iv_xiyan = (ImageView) findViewById(R.id.iv_xiyan);
        iv_yinshui = (ImageView) findViewById(R.id.iv_yinshui);
        iv_yaju = (ImageView) findViewById(R.id.iv_yaju);

        iv_xiangzao = (ImageView) findViewById(R.id.iv_xiangzao);
        iv_tuoxie = (ImageView) findViewById(R.id.iv_tuoxie);
        iv_shouzhi = (ImageView) findViewById(R.id.iv_shouzhi);
        iv_maojin = (ImageView) findViewById(R.id.iv_maojin);
        iv_muyu = (ImageView) findViewById(R.id.iv_muyu);
        iv_bingxiang = (ImageView) findViewById(R.id.iv_bingxiang);


        iv_xiyiji = (ImageView) findViewById(R.id.iv_xiyiji);
        iv_yugang = (ImageView) findViewById(R.id.iv_yugang);
        iv_dianti = (ImageView) findViewById(R.id.iv_dianti);
        iv_zuofan = (ImageView) findViewById(R.id.iv_zuofan);
        iv_chongwu = (ImageView) findViewById(R.id.iv_chongwu);
        iv_juhui = (ImageView) findViewById(R.id.iv_juhui);
        iv_menjin = (ImageView) findViewById(R.id.iv_menjin);
        iv_tingche = (ImageView) findViewById(R.id.iv_tingche);

        tv_wuxian = (TextView) findViewById(R.id.tv_wuxian);
        tv_youxian = (TextView) findViewById(R.id.tv_youxian);
        tv_reshui = (TextView) findViewById(R.id.tv_reshui);
        tv_dianshi = (TextView) findViewById(R.id.tv_dianshi);
        tv_kongtiao = (TextView) findViewById(R.id.tv_kongtiao);
        tv_nuanqi = (TextView) findViewById(R.id.tv_nuanqi);
        tv_xiyan = (TextView) findViewById(R.id.tv_xiyan);
        tv_yinshui = (TextView) findViewById(R.id.tv_yinshui);
        tv_yaju = (TextView) findViewById(R.id.tv_yaju);

        tv_xiangzao = (TextView) findViewById(R.id.tv_xiangzao);
        tv_tuoxie = (TextView) findViewById(R.id.tv_tuoxie);
        tv_shouzhi = (TextView) findViewById(R.id.tv_shouzhi);
        tv_maojin = (TextView) findViewById(R.id.tv_maojin);
        tv_muyu = (TextView) findViewById(R.id.tv_muyu);
        tv_bingxiang = (TextView) findViewById(R.id.tv_bingxiang);

        tv_xiyiji = (TextView) findViewById(R.id.tv_xiyiji);
        tv_yugang = (TextView) findViewById(R.id.tv_yugang);
        tv_dianti = (TextView) findViewById(R.id.tv_dianti);
        tv_zuofan = (TextView) findViewById(R.id.tv_zuofan);
        tv_chongwu = (TextView) findViewById(R.id.tv_chongwu);
        tv_juhui = (TextView) findViewById(R.id.tv_juhui);
        tv_menjin = (TextView) findViewById(R.id.tv_menjin);
        tv_tingche = (TextView) findViewById(R.id.tv_tingche);

        tv_houseType = (TextView) findViewById(R.id.tv_houseType);
        tv_house_name = (TextView) findViewById(R.id.tv_house_name);
        tv_connection = (TextView) findViewById(R.id.tv_connection);
        tv_house_des = (TextView) findViewById(R.id.tv_house_des);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_areaInfo = (TextView) findViewById(R.id.tv_areaInfo);
        tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_house_type = (TextView) findViewById(R.id.tv_house_type);
    }


    @Override
    public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
        // Only these two base strings are recognised; a response carrying any other tag passes
        // both checks and is ignored.
        if(tag.equals(roomUrlDetailFormat)){
            // Hidden for both success and failure of the room request; the owner-profile branch
            // does not touch the dialog.
            hideProgressDialog();
            if (code == 0) {
                LifeRoomMVo lifeRoomMVo = JsonUtil.parseObject(reponse, LifeRoomMVo.class);
                // addImage reads roomImages, so it must be assigned first, and the adapter is set
                // only after addImage so getCount sees the full list of pages.
                roomImages = lifeRoomMVo.getRoomImages();
                //添加图片
                addImage();
                ImageAdapter imageAdapter = new ImageAdapter();
                viewPager.setAdapter(imageAdapter);
                // Both ids are compared as text via toString, so they match even if their numeric
                // types differ; MyApp.cuser must already hold the logged-in user here.
                isMe = MyApp.cuser.getUserId().toString().equals(lifeRoomMVo.getRoomOwnerId().toString()) ;
                if (isMe){
                    tv_connection.setVisibility(View.GONE);
                }else{
                    tv_connection.setVisibility(View.VISIBLE);
                }
                // The owner profile is requested only after a successful room response, so by the
                // time that branch runs isMe has already been set.
                getNetwork(HOST_USER_INFO + lifeRoomMVo.getRoomOwnerId(), HOST_USER_INFO);
                // Codes 10, 20 and 30 each set the same text on both category labels; any other
                // value leaves both labels with their layout text.
                int roomCate = lifeRoomMVo.getRoomCate();
                if (roomCate == 10) {
                    tv_houseType.setText("整套出租");
                    tv_house_type.setText("整套出租");
                } else if (roomCate == 20) {
                    tv_houseType.setText("独立单间");
                    tv_house_type.setText("独立单间");
                } else if (roomCate == 30) {
                    tv_houseType.setText("床位出租");
                    tv_house_type.setText("床位出租");
                }
                tv_house_des.setText(lifeRoomMVo.getRoomDesc());
                tv_title.setText(lifeRoomMVo.getRoomTitle());
                tv_areaInfo.setText(lifeRoomMVo.getAreaInfo());
                tv_detail_address.setText(lifeRoomMVo.getAddress());
                // Each side uses the pattern above, so the label reads "yyyy_MM_dd --yyyy_MM_dd ",
                // with a space before the dashes and at the end.
                tv_time.setText(sDateFormat.format(lifeRoomMVo.getRoomSTime()) + "--" + sDateFormat.format(lifeRoomMVo.getRoomETime()));
                //价格
                int price = Integer.parseInt(lifeRoomMVo.getRentPrice());
                price = price / 100;
                tv_price.setText(price + "");
                //设施
                String roomFacilities = lifeRoomMVo.getRoomFacility();
                // roomFacility must be a JSON array string whose elements are objects with a
                // "code" field; otherwise a JSONException leaves parseJson after the text fields
                // above have already been filled.
                JSONArray json = new JSONArray(roomFacilities);
                for (int i = 0; i < json.length(); i++) {
                    // j runs over 10, 15, …, 120, which is 23 codes, one per switch case; codes
                    // are compared as strings, so "015" or "12" matches nothing and leaves every
                    // pair unchanged.
                    for (int j = 10; j <= 120; j += 5) {
                        if (json.getJSONObject(i).getString("code").equals(String.valueOf(j))) {
                            // Maps each code to its pair index: 10 gives 0 (wuxian), 15 gives 1,
                            // 70 gives 12 (maojin), 120 gives 22 (tingche); since j stays in
                            // 10..120 the result is always within 0..22.
                            int position = (j / 5) - 2;
                            switch (position) {
                                case 0:
                                    iv_wuxian.setImageResource(R.drawable.ywuxian);
                                    // Opaque dark gray (alpha ff), the single colour every enabled
                                    // amenity label receives.
                                    tv_wuxian.setTextColor(0xff333333);
                                    break;
                                case 1:
                                    iv_youxian.setImageResource(R.drawable.yyouxian);
                                    tv_youxian.setTextColor(0xff333333);
                                    break;
                                case 2:
                                    iv_reshui.setImageResource(R.drawable.yrenshui);
                                    tv_reshui.setTextColor(0xff333333);
                                    break;
                                case 3:
                                    iv_dianshi.setImageResource(R.drawable.ydianshi);
                                    tv_dianshi.setTextColor(0xff333333);
                                    break;
                                case 4:
                                    iv_kongtiao.setImageResource(R.drawable.ykongtiao);
                                    tv_kongtiao.setTextColor(0xff333333);
                                    break;
                                case 5:
                                    iv_nunaqi.setImageResource(R.drawable.ynuanqi);
                                    tv_nuanqi.setTextColor(0xff333333);
                                    break;
                                case 6:
                                    iv_xiyan.setImageResource(R.drawable.yxiyan);
                                    tv_xiyan.setTextColor(0xff333333);
                                    break;
                                case 7:
                                    iv_yinshui.setImageResource(R.drawable.yyinshui);
                                    tv_yinshui.setTextColor(0xff333333);
                                    break;
                                case 8:
                                    iv_yaju.setImageResource(R.drawable.yyaju);
                                    tv_yaju.setTextColor(0xff333333);
                                    break;
                                case 9:
                                    iv_xiangzao.setImageResource(R.drawable.yxiangzao);
                                    tv_xiangzao.setTextColor(0xff333333);
                                    break;
                                case 10:
                                    iv_tuoxie.setImageResource(R.drawable.ytuoxie);
                                    tv_tuoxie.setTextColor(0xff333333);
                                    break;
                                case 11:
                                    iv_shouzhi.setImageResource(R.drawable.yshouzhi);
                                    tv_shouzhi.setTextColor(0xff333333);
                                    break;
                                case 12:
                                    iv_maojin.setImageResource(R.drawable.ymaojin);
                                    tv_maojin.setTextColor(0xff333333);
                                    break;
                                case 13:
                                    iv_muyu.setImageResource(R.drawable.ymuyu);
                                    tv_muyu.setTextColor(0xff333333);
                                    break;
                                case 14:
                                    iv_bingxiang.setImageResource(R.drawable.ybingxiang);
                                    tv_bingxiang.setTextColor(0xff333333);
                                    break;
                                case 15:
                                    iv_xiyiji.setImageResource(R.drawable.yxiyiji);
                                    tv_xiyiji.setTextColor(0xff333333);
                                    break;
                                case 16:
                                    iv_yugang.setImageResource(R.drawable.yyugang);
                                    tv_yugang.setTextColor(0xff333333);
                                    break;
                                case 17:
                                    iv_dianti.setImageResource(R.drawable.ydianti);
                                    tv_dianti.setTextColor(0xff333333);
                                    break;
                                case 18:
                                    iv_zuofan.setImageResource(R.drawable.yzuofan);
                                    tv_zuofan.setTextColor(0xff333333);
                                    break;
                                case 19:
                                    iv_chongwu.setImageResource(R.drawable.ychongwu);
                                    tv_chongwu.setTextColor(0xff333333);
                                    break;
                                case 20:
                                    iv_juhui.setImageResource(R.drawable.yjuhui);
                                    tv_juhui.setTextColor(0xff333333);
                                    break;
                                case 21:
                                    iv_menjin.setImageResource(R.drawable.ymenjin);
                                    tv_menjin.setTextColor(0xff333333);
                                    break;
                                case 22:
                                    iv_tingche.setImageResource(R.drawable.ytingchewei);
                                    tv_tingche.setTextColor(0xff333333);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            } else {
                // On a failed room request nothing is filled in and no owner-profile request is
                // made.
                showErrorMsg(code, reponse);
            }
        }else if(tag.equals(HOST_USER_INFO)){
            if (code == 0) {

                cuser = JsonUtil.parseObject(reponse, CuserDetailVo.class);
                // The owner's avatar goes into the round header icon; the name line gets the same
                // "房东：" prefix regardless of the name's value.
                iconfromNetwork(ic,cuser.getLavatar());
                tv_house_name.setText("房东："+cuser.getUserName());

                // This class attaches the handler only here, so if the owner-profile request fails
                // the contact button gets no handler from this code; when isMe is true the handler
                // is still set but the button is GONE.
                tv_connection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(cuser!=null){
                            // The owner's id, avatar and name are copied into a ChatUser, stored
                            // through HuanXinHelper, and the same object is then passed to the
                            // chat screen.
                            ChatUser easeUser=new ChatUser();
                            easeUser.setUserId(cuser.getUserId()+"");
                            easeUser.setLavatar(cuser.getLavatar());
                            easeUser.setUsername(cuser.getUserName());
                            HuanXinHelper.getInstance().saveFromUserToDB(easeUser);

                            Intent intent = new Intent(ShortRentDetailActivity.this,ChatActivity.class);
                            Bundle mBundle = new Bundle();
                            // ChatActivity receives the owner under the key "easeUser" as a
                            // Serializable extra.
                            mBundle.putSerializable("easeUser",easeUser);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                    }
                });
            }else{
                // On failure the server's error text is shown as a toast, and the owner's name and
                // avatar stay unset.
                String msg = JsonUtil.getErrorMsg(reponse);
                showMiddleToast(msg);
            }
        }

    }

    /**
     * Appends one URL and one ImageView per photo without clearing either list first; it runs once
     * per successful room response, and page order follows roomImages order.
     */
    private void addImage() {
        for (int i=0;i<roomImages.size();i++){
            sList.add(roomImages.get(i).getUrl());
        }
        for (int j = 0; j < sList.size(); j++) {
            String image = sList.get(j);
            // Every photo gets its view and starts loading here, whether or not its page is ever
            // scrolled to.
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //加载网络图片的接口
            iconfromImageNetwork(iv, image);
            list.add(iv);
        }
    }
    /**
     * Serves the pre-built views from list instead of inflating pages; each page's key object is
     * the view itself, which isViewFromObject relies on.
     */
    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container,int position) {
            // The view is added to the pager and also returned as the page key; it must not
            // already be attached, because ViewGroup.addView throws IllegalStateException for a
            // child that has a parent.
            container.addView(list.get(position));
            return list.get(position);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the view when ViewPager drops an off-screen page is what lets
            // instantiateItem add the same view again when the user scrolls back.
            container.removeView(list.get(position));
        }
    }
}
