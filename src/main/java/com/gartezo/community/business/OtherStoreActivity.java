/*
 * Shows one store's detail screen. The store id from the starting intent is appended to the detail
 * endpoint and requested, and parseJson then fills the banner, description, name and action bar
 * title from the parsed HyStoreM. The action bar offers a call button and a favorite toggle, and
 * both do nothing until the detail has loaded. The favorite state is held in both mIsFav and
 * mHyStoreM, and the heart icon is redrawn from mIsFav whenever the menu is rebuilt or a toggle
 * request succeeds. Responses are routed by the tag string passed to getNetwork, so each tag must
 * equal the string parseJson compares it with.
 */
package com.gartezo.community.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.HyStoreM;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他商家详情界面
 */
public class OtherStoreActivity extends BackActivity{

    /**
     * Base of the detail URL; onCreate appends the store id once, and the resulting string also
     * serves as the request tag that parseJson matches.
     */
    private String otherStoreUri = CommonUtil.HOST_API + "/store/other/";
    /**
     * Template filled with the store id and the current favorite flag, so store 12 not yet
     * favorited gives .../store/favorite/12/0; the unformatted template is passed as the tag, so
     * every toggle response lands in the same parseJson branch.
     */
    private String OTHER_FAVORITE_CHANGE = CommonUtil.HOST_API + "/store/favorite/%d/%d";
    private HyStoreM mHyStoreM;
    private ImageView mBanner;
    private TextView mIntroduce;
    private TextView mStoreName;
    private MenuItem mMenuAdd;
    /**
     * 1 means favorited; onCreateOptionsMenu reads it through updateIcon each time the menu is
     * built.
     */
    private int mIsFav = 0;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_store);
        getActionBar().setTitle("");
        isFirst = false;
        // String concatenation turns a missing extra into the text null, which then becomes part
        // of the URL.
        String id = "" + getIntent().getSerializableExtra("id");
        otherStoreUri += id;
        getNetwork(otherStoreUri, otherStoreUri);

        mBanner = (ImageView) findViewById(R.id.iv_storebanner);
        mIntroduce = (TextView) findViewById(R.id.tv_otherstoreintroduce);
        mStoreName = (TextView) findViewById(R.id.tv_otherstorename);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_clothestore, menu);
        // Has to be assigned before updateIcon runs, because updateIcon calls setIcon on it.
        mMenuAdd = menu.findItem(R.id.action_like);
        updateIcon(mIsFav);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_call) {
            MobclickAgent.onEvent(this,"businesssCircleStoreDetailPageTel");
            // Until the detail response arrives there is no phone number, so the tap is reported
            // as unhandled.
            if(mHyStoreM == null){
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mHyStoreM.getSellerPhone()));
            startActivity(intent);
        }else if(id == R.id.action_like){
            MobclickAgent.onEvent(this,"businesssCircleStoreDetailPageFav");
            if(mHyStoreM == null){
                return false;
            }
            // Sends the current flag, not the new one; after a successful response, parseJson
            // flips the flag locally.
            String uri = String.format(OTHER_FAVORITE_CHANGE,mHyStoreM.getStoreId(),mHyStoreM.getIsFavorite());
            getNetwork(uri, OTHER_FAVORITE_CHANGE);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data) throws JSONException {
        if(tag.equals(otherStoreUri)){
            if(code == 0 ){
                mHyStoreM = JsonUtil.parseObject(respanse, HyStoreM.class);
                // Returning here also skips super.parseJson.
                if(mHyStoreM == null){
                    return;
                }
                mIsFav = mHyStoreM.getIsFavorite();
                // Rebuilds the menu so the heart icon shows the flag that was just loaded.
                invalidateOptionsMenu();
                getActionBar().setTitle(mHyStoreM.getStoreName());
                DisplayImageOptions option = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .considerExifParams(true)
                        .displayer(new SimpleBitmapDisplayer()).build();
                imagefromNetwork(mBanner,mHyStoreM.getImageBanner(),option);
                mIntroduce.setText(mHyStoreM.getStoreDesc());
                mStoreName.setText(mHyStoreM.getStoreName());
            }
        }else if(tag.equals(OTHER_FAVORITE_CHANGE)){
            hideProgressDialog();
            if(code == 0){
                // Any non-zero flag is treated as favorited and cleared, whereas updateIcon shows
                // the liked icon only for exactly 1.
                if(mHyStoreM.getIsFavorite() == 0){
                    Toast.makeText(this,"已收藏",Toast.LENGTH_LONG).show();
                    mIsFav = 1;
                    mHyStoreM.setIsFavorite(1);
                    updateIcon(1);
                }else{
                    Toast.makeText(this,"取消收藏",Toast.LENGTH_LONG).show();
                    mIsFav = 0;
                    mHyStoreM.setIsFavorite(0);
                    updateIcon(0);
                }
            }
        }
        super.parseJson(code, respanse, tag, pos, data);
    }

    /**
     * Only the value 1 selects the liked drawable. mMenuAdd must already have been set by
     * onCreateOptionsMenu, or this throws a NullPointerException.
     */
    public void updateIcon(int isFavourite){
        if(isFavourite ==1){
            mMenuAdd.setIcon(R.drawable.product_like);
        }else{
            mMenuAdd.setIcon(R.drawable.product_unlike);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the system rebuild the menu through onCreateOptionsMenu, which reassigns mMenuAdd
        // and shows mIsFav.
        invalidateOptionsMenu();
    }

}
