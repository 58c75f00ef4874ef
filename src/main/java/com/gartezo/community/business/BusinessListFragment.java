/*
 * Lists shops within 2000 metres of the device, fetched page by page from Baidu's geosearch nearby
 * API. onStart starts the location client while the list is empty, and each fix stores the
 * coordinates and loads page 0 for all categories. parseJson replaces the list on a "map0" reply
 * and appends on any other, decides from the page size whether another page exists, and stops the
 * location client. The adapter asks for the next page when its last row is drawn, the menu reloads
 * page 0 for a chosen category, and a row tap opens a store screen chosen by its cateFlag.
 */
package com.gartezo.community.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.gartezo.community.R;
import com.gartezo.community.domain.StoreInfo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessListFragment extends RefreshBaseFragment implements FootUpdate.LoadMore{
	
	private ListView mListView;
	/**
	 * Shared by every getInstance call; it is created on the first call and never cleared here.
	 */
	private static BusinessListFragment fragment;
	//baidu map
	private String ak = "YOUR_BAIDU_AK";
	private String geotable_id = "YOUR_GEOTABLE_ID";
	/**
	 * Latitude and longitude of the last location fix; both stay 0.0 until the first fix arrives,
	 * so a category chosen earlier searches around 0,0.
	 */
	private double mLantitude; 
	private double mLongtitude;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLoactionListener;
	/**
	 * Index of the last page requested; firstPage and onRefresh set it to 0, and each further
	 * request pre-increments it, so the first extra page asked for is 1.
	 */
	private int page = 0;
	/** The category whose shops are listed and paged ("" for all shops). */
	private String mTag = "";
	
	private BusinessListAdapter mAdapter;
	private List<StoreInfo> mStoreList = new ArrayList<StoreInfo>();
	
	/**
	 * True only while the last reply filled a whole page; getView clears it before asking for the
	 * next page, so the last row cannot send the same request twice.
	 */
	private boolean isMore =false;
	/**
	 * Builds the nearby query with longitude before latitude, a 2000-metre radius and 15 results a
	 * page; for example, latitude 31.2, longitude 121.5, tag "" and page 0 give
	 * location=121.5,31.2, page_index=0 and an empty tags value.
	 */
	public String getUri(double lantitude,double longtitude,String tag,int page){
		return "http://api.map.baidu.com/geosearch/v3/nearby?ak="+ak+"&geotable_id="+
							geotable_id+"&location="+longtitude+","+lantitude+"&radius=2000&page_size=15&page_index="+page+"&tags="+tag;
	}
	 
	// 单例设计模式
	public static BusinessListFragment getInstance(){
		if (fragment == null){
			fragment = new BusinessListFragment();
		}
		return fragment;
	}
	@Override
	public void onCreate(Bundle saveInstanceState){
		// setHasOptionsMenu makes the host call onCreateOptionsMenu for this fragment, and
		// initLocation runs here so the client exists before onStart and onStop use it.
		setHasOptionsMenu(true);
		initLocation();
		MobclickAgent.onEvent(getActivity(), "businesssCircleListPage");
		super.onCreate(saveInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_business_list, container, false);
		getActivity().getActionBar().setTitle("商圈");
		mAdapter = new BusinessListAdapter();
		mListView = (ListView) view.findViewById(R.id.lv_business);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(getActivity(), "businesssCircleListPageToDetail");
				// cateFlag 10, 20 and 90 open the clothing, food and other store screens; any
				// other value does nothing.
				if (mStoreList.get(position).getCateFlag() == 10){
					Intent intent = new Intent(getActivity(),ClotheStoreActivity.class);
					// The clothing screen gets the id as a String, while the food and other
					// screens get it in the type getStoreId returns, so each receiver must read it
					// that way.
					intent.putExtra("id",""+mStoreList.get(position).getStoreId());
					startActivity(intent);
				}else if (mStoreList.get(position).getCateFlag() == 20){
					Intent intent = new Intent(getActivity(),FoodActivity.class);
					intent.putExtra("id", mStoreList.get(position).getStoreId());
					startActivity(intent);
				}else if (mStoreList.get(position).getCateFlag() == 90){
					Intent intent = new Intent(getActivity(),OtherStoreActivity.class);
					intent.putExtra("id", mStoreList.get(position).getStoreId());
					startActivity(intent);
				}
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initRefreshLayout();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_activity_business,menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Category items run firstPage; map and types are not cases of this switch and are handled
		// below.
		switch(id){
		case R.id.all:
			// Each type choice reloads its page 0 under "map0", which replaces the list.
			firstPage("");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.other:
			firstPage("其它");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.clothe:
			firstPage("服装鞋包");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.food:
			firstPage("美食餐饮");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.jewelry:
			firstPage("珠宝首饰");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.hair:
			firstPage("美容保健");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.hotel:
			firstPage("酒店住宿");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.furnish:
			firstPage("家居用品");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.life:
			firstPage("生活服务");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.baby:
			firstPage("母婴用品");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		case R.id.figure:
			firstPage("3C数码");
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageSelectType");
			break;
		}
		if (item.getItemId() == R.id.map){
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPage");
			startActivity(new Intent(getActivity(), BaiduMapActivity.class));
		}else if (item.getItemId() == R.id.types){
			MobclickAgent.onEvent(getActivity(), "businesssCircleMapPageType");
			
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** Lists the shops of the category tag from its first page; the next pages keep the category. */
	private void firstPage(String tag) {
		mTag = tag;
		page = 0;
		getMapNetWork(getUri(mLantitude,mLongtitude,tag,0), "map0");
	}

	private void initLocation() {
		mLocationClient = new LocationClient(getActivity());
		mMyLoactionListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLoactionListener);
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// Location is started only while no shops are listed, so coming back to a filled list does
		// not reload it.
		if (mStoreList.size()==0){
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		}
	}
	@Override
	public void onStop(){
		super.onStop();
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,
			Object data) throws JSONException {
		setRefreshing(false);
		// Only "map0" (page 0) clears the list; "map" and "map1" replies append the next page to
		// it.
		if (tag.equals("map0")){
			mStoreList.clear();
		}
		// A reply without a contents array makes getJSONArray throw JSONException before anything
		// is appended.
		List<StoreInfo> list = JSON.parseArray(respanse.getJSONArray("contents").toString(),StoreInfo.class);
		mStoreList.addAll(list);
		// 15 matches page_size in getUri: a full page of 15 sets isMore and 7 clears it, while a
		// last page of exactly 15 costs one more request that comes back short.
		if (list.size()<15){
			isMore = false;
		}else{
			isMore = true;
		}
		mAdapter.notifyDataSetChanged();
		// Stopping after each reply keeps later fixes from reloading page 0 under the user;
		// onRefresh, and onStart while the list is empty, start it again.
		mLocationClient.stop();
	}
	@Override
	public void loadMore() {
		// Called by FootUpdate; the "map" tag makes parseJson append, and mTag keeps the chosen
		// category.
		getMapNetWork(getUri(mLantitude,mLongtitude,mTag,++page), "map");
	}
	@Override
	public void onRefresh() {
		// The list is not reloaded here: the restarted client's next fix reaches
		// MyLocationListener, which calls firstPage with the all-shops tag, so a refresh also
		// drops any chosen category.
		setRefreshing(true);
		page = 0;
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient.start();
		}else{
			mLocationClient.start();
		}
	}
	
	private class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Each fix overwrites the coordinates that later pages use and reloads page 0 for all
			// categories.
			mLantitude = bdLocation.getLatitude();
			mLongtitude = bdLocation.getLongitude();
			firstPage("");
		}
	
	}
	
	private class BusinessListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mStoreList.size();
		}

		@Override
		public Object getItem(int position) {
			return mStoreList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; clicks read mStoreList by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered and keeps its views in a
			// ViewHolder tag, so recycled rows skip the findViewById lookups.
			if (convertView == null){
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_business_item,parent,false);
				holder.image = (ImageView)convertView.findViewById(R.id.iv_layer);
				holder.storeName = (TextView)convertView.findViewById(R.id.tv_storename);
				holder.storeDes = (TextView)convertView.findViewById(R.id.tv_layer_position);
				holder.distance = (TextView)convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.storeName.setText(mStoreList.get(position).getTitle());
			holder.storeDes.setText(mStoreList.get(position).getStoreDesc());
			// getDistance is shown as metres after the 距离： label.
			holder.distance.setText("距离："+mStoreList.get(position).getDistance()+"米");
			if(mStoreList.get(position).getStoreImage()!=null){
				DisplayImageOptions option = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
				imagefromNetwork(holder.image, mStoreList.get(position).getStoreImage().getMid(),option);
			}else{
				// a recycled row drops the picture of the store it showed before
				imagefromNetwork(holder.image, null, null);
			}
			// reaching the last item loads the next page, once: its reply tells whether more follow
			if ((mStoreList.size()-position <=1) && isMore){
				isMore = false;
				// For example, with page 0 shown and more expected, this asks for page_index=1 of
				// mTag; the reply, tagged "map1", is appended.
				String url = getUri(mLantitude,mLongtitude,mTag,++page);
				getMapNetWork(url, "map1");
			}
			return convertView;
		}
		
	}
	
	/**
	 * Views of one row, cached as the row's tag by getView.
	 */
	private class ViewHolder{
		TextView storeName;
		TextView distance;
		TextView storeDes;
		ImageView image;
	}

}
