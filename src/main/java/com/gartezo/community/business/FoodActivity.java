/*
 * Shows one food store's menu. onCreate appends the store id from the intent to the food URL and
 * requests it, and parseJson handles the reply, using that URL as the tag. A successful reply
 * fills the shared foods list with the first category's items, lists the category names in the
 * side list, loads the banner and sets the favourite icon. Tapping a category swaps foods for that
 * category's items under a new adapter, and tapping a food opens its detail screen. The like item
 * sends a toggle request, and its reply flips mIsFav and the icon.
 */
package com.gartezo.community.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.FbFood;
import com.gartezo.community.domain.FbFoodCateVo;
import com.gartezo.community.domain.HyStoreMFoodVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodActivity extends BackActivity {

	private String id;

	private ListView menuListView;
	private ListView sideListView;
	private ImageView mBanner;
	private HyStoreMFoodVo mFoodStore;
	private MenuAdapter mMenuAdapter;
	private View preView;
	/**
	 * This string is both the request URL and the reply tag. onCreate appends the id once, so for
	 * id 7 parseJson compares against ".../store/food/7".
	 */
	private String foodActivityUrl = CommonUtil.HOST_API + "/store/food/";
	private String favouriteUrl;
	/**
	 * Every favourite request uses this base string as its tag, while the URL itself also carries
	 * the store id and the target state, so parseJson matches on the base alone.
	 */
	private String FOOD_FAVORITE_CHANGE = CommonUtil.HOST_API + "/store/favorite/";
	
	/**
	 * MenuAdapter holds this same list, so clearing and refilling it changes both what the menu
	 * shows and what the item click reads by position.
	 */
	private List<FbFood> foods = new ArrayList<FbFood>();
	/**
	 * Only 1 shows the liked icon. parseJson first sets it from the store, and each successful
	 * toggle flips it between 0 and 1.
	 */
	private int mIsFav = 0;// 是否收藏标志
	private boolean isFirst = true;
	private MenuItem mMenuAdd;//收藏键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_list);
		PushAgent.getInstance(this).onAppStart();
		setTitle("食品");
		isFirst = false;
		// Concatenating with "" makes a string even from a missing extra, which then becomes
		// "null" in the URL.
		id = "" + getIntent().getSerializableExtra("id");
		foodActivityUrl += id;
		getNetwork(foodActivityUrl, foodActivityUrl);
		mBanner = (ImageView) findViewById(R.id.iv_foodbanner);
		menuListView = (ListView) findViewById(R.id.lv_foods);
		
		sideListView = (ListView) findViewById(R.id.lv_side);
		setListener();
	}

	

	/**
	 * 监听方法
	 */
	private void setListener() {
		sideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				foods.clear();
				for (int i = 0; i < foods.size(); i++) {
					if (i == position) {
						foods.get(i).setFoodName("  " + foods.get(i).getFoodName());
					} else {
						foods.get(i).setFoodName(foods.get(i).getFoodName().trim());
					}
				}
				// Side position i maps to category i because parseJson built the side list by
				// walking getFbFoodCateVoList in order.
				foods.addAll(mFoodStore.getFbFoodCateVoList().get(position).getFbFoodList());
				mMenuAdapter = new MenuAdapter(foods);
				menuListView.setAdapter(mMenuAdapter);
				
			}
		});

		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// preView remembers the last tapped row, so that row goes back to grey while the
				// new row turns white.
				if (preView != null) {
					preView.setBackgroundColor(Color.parseColor("#ecedf1"));
				}
				preView = view;
				view.setBackgroundColor(Color.parseColor("#ffffff"));
				Intent intent = new Intent(FoodActivity.this, FoodDetailActivity.class);
				// The position indexes foods directly because the adapter is built over that same
				// list.
				intent.putExtra("food", foods.get(position));
				startActivity(intent);
			}
		});
	}

	
	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data) throws JSONException {
		// Replies are told apart only by tag: the food URL for the store load, and the favourite
		// base string for a toggle.
		if (tag.equals(foodActivityUrl)) {
			if (code == 0) {
				mFoodStore = JsonUtil.parseObject(respanse, HyStoreMFoodVo.class);
				if (mFoodStore != null && mFoodStore.getStore() != null) {
					getActionBar().setTitle(mFoodStore.getStore().getStoreName());
				}
				
				// A null store, a store without details or a store with no categories stops here,
				// leaving the lists and banner empty and the icon unchanged.
				if (mFoodStore == null || mFoodStore.getStore() == null || "".equals(mFoodStore)|| mFoodStore.getFbFoodCateVoList().size() == 0) {
					return;
				}
				// 默认显示第一类的商品
				foods.addAll(mFoodStore.getFbFoodCateVoList().get(0).getFbFoodList());
				mMenuAdapter = new MenuAdapter(foods);
				menuListView.setAdapter(mMenuAdapter);
				DisplayImageOptions option = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
						.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
						.displayer(new SimpleBitmapDisplayer()).build();

				this.imagefromNetwork(mBanner, mFoodStore.getStore().getImageBanner(), option);
				List<String> sideList = new ArrayList<String>();
				for(FbFoodCateVo cate :mFoodStore.getFbFoodCateVoList()){
					sideList.add(cate.getCateName());
				}

				sideListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sideList));
				// The server's favourite flag becomes the starting state for later toggles.
				mIsFav = mFoodStore.getStore().getIsFavorite();
				updateIcon(mIsFav);
			}
		} else if (tag.equals(FOOD_FAVORITE_CHANGE)) {
			// The dialog is hidden for every favourite reply, whether or not the code is 0.
			hideProgressDialog();
			if (code == 0) {
				// The toast and the new state come from the old mIsFav, not from the reply body. A
				// success with mIsFav 0 shows "已收藏" and sets 1.
				if (mIsFav == 0) {
					Toast.makeText(this, "已收藏", Toast.LENGTH_LONG).show();
					mIsFav = 1;
				} else {
					Toast.makeText(this, "取消收藏", Toast.LENGTH_LONG).show();
					mIsFav = 0;
				}
				updateIcon(mIsFav);
			}
		}
		// The superclass sees every reply after the local handling, whichever tag it carries.
		super.parseJson(code, respanse, tag, pos, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * Before the menu exists mMenuAdd is null and this does nothing. onCreateOptionsMenu calls it
	 * again so the state set here still shows.
	 */
	public void updateIcon(int isFavourite) {
		if (mMenuAdd == null)
			return;
		if (isFavourite == 1) {
			mMenuAdd.setIcon(R.drawable.product_like);
		} else {
			mMenuAdd.setIcon(R.drawable.product_unlike);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_clothestore, menu);
		mMenuAdd = menu.findItem(R.id.action_like);
		// a store that loaded before the menu shows its favourite state here
		updateIcon(mIsFav);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// This local id hides the field of the same name and holds the menu item id.
		int id = item.getItemId();

		if (id == R.id.action_call) {
			MobclickAgent.onEvent(this, "businesssCircleStoreDetailPageTel");
			// With no store loaded yet, both actions return false without reaching the superclass.
			if (mFoodStore == null) {
				return false;
			}
			// ACTION_CALL starts the call directly instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mFoodStore.getStore().getSellerPhone()));
			startActivity(intent);
		} else if (id == R.id.action_like) {
			MobclickAgent.onEvent(this, "businesssCircleStoreDetailPageFav");
			favouriteUrl = "";
			// This is the target state: 0 becomes 1 and 1 becomes 0. For store 12 and target 1 the
			// URL ends ".../store/favorite/12/1".
			int target = (mIsFav + 1) % 2;
			if (mFoodStore == null) {
				return false;
			}
			favouriteUrl = FOOD_FAVORITE_CHANGE + mFoodStore.getStore().getStoreId() + "/" + target;
			
			getNetwork(favouriteUrl, FOOD_FAVORITE_CHANGE);
		}

		// Both handled actions and any other item end up in the superclass.
		flag = super.onOptionsItemSelected(item);

		return flag;
	}

	/**
	 * The adapter lists name, price and picture for each food in the list it is given, and shows
	 * nothing beyond that list.
	 */
	private class MenuAdapter extends BaseAdapter {

		List<FbFood> fbFoots;

		public MenuAdapter(List<FbFood> fbFoots) {
			super();
			this.fbFoots = fbFoots;
		}

		@Override
		public int getCount() {
			return fbFoots.size();
		}

		@Override
		public Object getItem(int position) {
			return fbFoots.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row stores its three views in a ViewHolder tag, and a
			// reused row reads them back instead of looking them up again.
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = getLayoutInflater().inflate(R.layout.list_food_item, parent, false);

				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_foodPic);
				holder.name = (TextView) convertView.findViewById(R.id.tv_foodname);
				holder.price = (TextView) convertView.findViewById(R.id.tv_foodprice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(fbFoots.get(position).getFoodName());
			// A price of 12 is shown as "￥12元/份".
			holder.price.setText("￥" + fbFoots.get(position).getPrice() + "元/份");
			
			DisplayImageOptions option = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			
			// Foods with a null image skip the loader.
			if (fbFoots.get(position).getImage() != null) {
				imagefromNetwork(holder.imageView, fbFoots.get(position).getImage(), option);
			}
			return convertView;
		}

	}

	/**
	 * This caches the row's views so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView price;
	}
}
