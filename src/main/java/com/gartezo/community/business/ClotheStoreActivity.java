/*
 * Shows one clothing store: its banner, its name in the action bar, a grid of its products and a
 * favourite toggle in the menu. onCreate builds the store URL from the id extra and requests it.
 * parseJson tells responses apart by request tag; for the store request it stores the result in
 * mClothe, sets the grid adapter and reads the favourite flag. The grid adapter, the item-click
 * handler and the call action all read mClothe, so they see the latest parsed response. The
 * favourite state lives in mIsFav and reaches the menu through updateIcon, which runs again
 * whenever the menu is rebuilt.
 */
package com.gartezo.community.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.HyPrdPrdM;
import com.gartezo.community.domain.HyStoreMClothesVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ClotheStoreActivity extends BackActivity {
	private ImageView mImage_banner;
	/**
	 * onCreate appends the store id and a fixed lastId, and the full URL then also serves as the
	 * request tag that parseJson matches.
	 */
	private String ClotheStoreURl = CommonUtil.HOST_API+"/store/clothes/";
	/**
	 * Favourite requests go to this base plus the store id and the target state, but are tagged
	 * with the bare base, so parseJson matches every toggle response by it.
	 */
	private String CLOTHE_FAVORITE_CHANGE = CommonUtil.HOST_API+"/store/favorite/";
	private String favouriteUrl = "";
	private String id;
	private MenuItem mMenuAdd;
	private HyStoreMClothesVo mClothe = new HyStoreMClothesVo();
	private GridView mGV_clothes;
	/**
	 * 1 when the store is a favourite, 0 otherwise; set from the store response and flipped only
	 * when a toggle response succeeds.
	 */
	private int mIsFav = 0;
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clothe_store);
		getActionBar().setTitle("");
		isFirst = false;
		initView();
		Intent intent = getIntent();
		// Concatenation turns a missing extra into the text null rather than failing; an id of 42
		// gives .../store/clothes/42?lastId=99999999.
		id = "" + intent.getSerializableExtra("id");
		ClotheStoreURl = ClotheStoreURl + id + "?lastId=99999999";
		getNetwork(ClotheStoreURl,ClotheStoreURl);
		
		
		// Grid thumbnails use RGB_565, two bytes per pixel against four for ARGB_8888, with a 300
		// ms fade; the banner gets its own options in parseJson.
		mOptions = new DisplayImageOptions.Builder()
	    .resetViewBeforeLoading(true)
	    .cacheOnDisk(true)
	    .imageScaleType(ImageScaleType.EXACTLY)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .considerExifParams(true)
	    .displayer(new FadeInBitmapDisplayer(300))
	    .build();
		
		mGV_clothes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ClotheStoreActivity.this,ClotheDetailActivity.class);
				// The grid has no header, so position indexes the product list of the latest store
				// response directly.
				intent.putExtra("clothesId", mClothe.getHyPrdPrdMList().get(position).getPrdMId());
				startActivity(intent);
			}
		});
	}
	
	private void initView(){
		mImage_banner = (ImageView) findViewById(R.id.iv_banner);
		mGV_clothes = (GridView) findViewById(R.id.gv_clothes);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_activity_clothestore, menu);
		mMenuAdd = menu.findItem(R.id.action_like);
		updateIcon(mIsFav);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		int id = item.getItemId();
		if (id == R.id.action_call) {
			MobclickAgent.onEvent(this, "businesssCircleStoreDetailPageTel");
			// Before the store has loaded there is no number to call; returning false here also
			// skips the superclass handling.
			if(mClothe == null || mClothe.getStore() == null){
				return flag;
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + mClothe.getStore().getSellerPhone()));
			startActivity(intent);
		}else if (id == R.id.action_like) {
			MobclickAgent.onEvent(this, "businesssCircleStoreDetailPageFav");
			favouriteUrl = "";
			// Requests the opposite state, so 0 becomes 1 and 1 becomes 0; the icon and mIsFav
			// change only when the response arrives.
			int target = (mIsFav+1)%2;
			if(mClothe == null || mClothe.getStore() == null){
				return flag;
			}
			favouriteUrl = CLOTHE_FAVORITE_CHANGE + mClothe.getStore().getStoreId()+"/"+ target;
			getNetwork(favouriteUrl,CLOTHE_FAVORITE_CHANGE);
		}
		flag = super.onOptionsItemSelected(item);
		return flag;
	}
	
	@Override
	public void onResume() {
		//更新Menu
		super.onResume();
		// This rebuilds the menu through onCreateOptionsMenu, which reassigns mMenuAdd and shows mIsFav.
		invalidateOptionsMenu();
	}
	
	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,
			Object data) throws JSONException {
		if(tag.equals(ClotheStoreURl)){
			hideProgressDialog();
			if (code == 0) {
				// Replaces the placeholder object, so from here on the grid adapter and the click
				// handler read this response's product list.
				mClothe = JsonUtil.parseObject(respanse, HyStoreMClothesVo.class);
				if(mClothe == null || mClothe.getStore() == null){
					return;
				}
				getActionBar().setTitle(""+mClothe.getStore().getStoreName());
				mGV_clothes.setAdapter(new GridViewAdapter());
				
				DisplayImageOptions mOption = new DisplayImageOptions.Builder()
			    .resetViewBeforeLoading(true)
			    .cacheOnDisk(true)
			    .imageScaleType(ImageScaleType.EXACTLY)
			    .bitmapConfig(Bitmap.Config.ARGB_8888)
			    .considerExifParams(true)
			    .displayer(new SimpleBitmapDisplayer())
			    .build();
				
				imagefromNetwork(mImage_banner, mClothe.getStore().getImageBanner(), mOption);
				mIsFav = mClothe.getStore().getIsFavorite();
				updateIcon(mIsFav);
			}
		}else if(tag.equals(CLOTHE_FAVORITE_CHANGE)){
			hideProgressDialog();
			if (code == 0) {
				// A zero code alone is not enough, because the msg text must also match; otherwise
				// mIsFav stays as it was and updateIcon shows the current icon again.
				if(mIsFav == 0 && (respanse.get("msg").equals("成功"))){
					Toast.makeText(ClotheStoreActivity.this, "已收藏", Toast.LENGTH_LONG).show();
					mIsFav = 1;
				}else if(mIsFav == 1 && (respanse.get("msg").equals("成功"))){
					Toast.makeText(ClotheStoreActivity.this, "取消收藏", Toast.LENGTH_LONG).show();
					mIsFav = 0;
				}
				updateIcon(mIsFav);
			}
		}
		// Reached for every tag, including ones this class does not handle.
		super.parseJson(code, respanse, tag, pos, data);
	}

	/**
	 * mMenuAdd is null until the menu has been inflated, so a response arriving earlier changes
	 * only the flag, which onCreateOptionsMenu then shows.
	 */
	public void updateIcon(int isFavourite) {
		if (isFavourite==1) {
			if(mMenuAdd != null){
				mMenuAdd.setIcon(R.drawable.product_like);
			}
		} else if(mMenuAdd != null){
			mMenuAdd.setIcon(R.drawable.product_unlike);
		}
	}
	
	private class ViewHolder {
		ImageView imageview;
		TextView name,price;
	}
	private class GridViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reads mClothe on each call rather than holding its own list, so it follows whichever
			// response was parsed last.
			return mClothe.getHyPrdPrdMList().size();
		}

		@Override
		public Object getItem(int position) {
			return mClothe.getHyPrdPrdMList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HyPrdPrdM hyPrd = mClothe.getHyPrdPrdMList().get(position);
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the view tag, which skips the findViewById
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_clothestore_item, parent,false);
				holder.imageview = (ImageView) convertView.findViewById(R.id.iv_showclothe);
				holder.name = (TextView) convertView.findViewById(R.id.tv_clothename);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(hyPrd.getPrdMName());
			holder.price.setText("￥"+hyPrd.getPrdMPrice());
			// The image view's tag carries the row's image URL, which is read back as the address
			// to load.
			holder.imageview.setTag(hyPrd.getPrdImage());
			imagefromNetwork(holder.imageview, holder.imageview.getTag().toString(), mOptions);
			return convertView;
		}
		
	}
	
	/**
	 * Assigned in onCreate and shared by every grid row's image load.
	 */
	private DisplayImageOptions mOptions;

}
