/*
 * Shows a Baidu map of stores near the user and lets the user open a store's page from it. The
 * location client gets one fix, centres the map there and sends a nearby search through
 * getMapNetWork. The response comes back through parseJson, which redraws every marker with
 * markOnLocation. Tapping a store marker fills the info layer, and releasing a touch on that layer
 * starts the activity for the store's category. Choosing a category in the popup sends a new
 * search from the last stored coordinates.
 */
package com.gartezo.community.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.gartezo.community.R;
import com.gartezo.community.domain.StoreInfo;
import com.gartezo.community.network.BaseFragment;
import com.gartezo.community.util.PopupWindowUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMapFragment extends BaseFragment {

	private ImageView mImageView;
	private ImageButton mImageButtonCategory;
	private TextView mStoreName;
	private TextView mStoreAddress;
	private RelativeLayout mRelativeLayout;

	private MapView mMapView;
	private ImageButton mImageButtonPosition;
	private ImageButton mImageButtonCompass;
	/**
	 * Both coordinates are set only by MyLocationListener; until the first fix they stay 0.0, so
	 * searches and centring before then use point (0, 0).
	 */
	private double mLantitude;// 纬度
	private double mLongtitude;// 经度

	// 百度地图
	private BaiduMap mBaiduMap;
	// 当前位置图标
	private BitmapDescriptor mIconLocation;
	private LocationClient mLocationClient;
	private LocationMode mLocationMode;
	private boolean isFirstIn = true;
	private MyLocationListener mMyLoactionListener;
	private BitmapDescriptor mBitmap;
	// 分类列表
	private ArrayList<String> mCategoryList;
	private PopupWindow mPopupWindow;
	private PopupWindowUtil mPopupWindowUtil;

	private String ak = "YOUR_BAIDU_AK";
	private String geotable_id = "YOUR_GEOTABLE_ID";

	/**
	 * Holds only the stores from the latest search response; parseJson empties it before refilling
	 * it.
	 */
	private List<StoreInfo> mInfoList = new ArrayList<StoreInfo>();

	// 周边检索请求地址，location 为 经度,纬度
	public String getUri(double lantitude, double longtitude, String tag) {
		// The location parameter puts longitude first: a fix at latitude 30.5, longitude 114.3
		// gives "location=114.3,30.5". Results are limited to a 2000 m radius and 20 per page, and
		// an empty tag searches every category.
		return "http://api.map.baidu.com/geosearch/v3/nearby?"
				+ "ak="
				+ ak
				+ "&geotable_id="
				+ geotable_id
				+ "&location="
				+ longtitude
				+ ","
				+ lantitude
				+ "&radius=2000&page_size=20&tags="
				+ tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_business_map, container,
				false);
		hideProgressDialog();
		// 图标信息
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.layer);
		mStoreName = (TextView) view.findViewById(R.id.tv_storename);
		mStoreAddress = (TextView) view.findViewById(R.id.tv_layer_position);
		mImageView = (ImageView) view.findViewById(R.id.iv_layer);

		// The info layer stays hidden until a store marker is tapped.
		mRelativeLayout.setVisibility(View.INVISIBLE);

		// 地图
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mMapView.setVisibility(View.INVISIBLE);
		mBaiduMap = mMapView.getMap();
		// Zoom level 15 is set before any fix arrives, so the first centring keeps this scale.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
		// 按钮
		mImageButtonCategory = (ImageButton) view
				.findViewById(R.id.ib_mapcategory);
		mImageButtonPosition = (ImageButton) view
				.findViewById(R.id.ib_myposition);
		mImageButtonCompass = (ImageButton) view.findViewById(R.id.ib_compass);

		// 列表数据
		mCategoryList = new ArrayList<String>();
		// Each entry after "全部" is sent as the tags value for its position in the popup, so the
		// order here must match the rows the popup shows.
		mCategoryList.add("全部");
		mCategoryList.add("服装鞋包");
		mCategoryList.add("美食餐饮");
		mCategoryList.add("珠宝首饰");
		mCategoryList.add("美容保健");
		mCategoryList.add("酒店住宿");
		mCategoryList.add("家居用品");
		mCategoryList.add("生活服务");
		mCategoryList.add("母婴用品");
		mCategoryList.add("3C数码");
		mCategoryList.add("其它");

		mPopupWindowUtil = new PopupWindowUtil(getActivity());
		mPopupWindow = mPopupWindowUtil
				.getmPopupWindow(mCategoryList, 400, 800,
						R.style.popcategory_anim_style);
		mPopupWindowUtil.getListView().setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String url;
						// Row 0 ("全部") sends an empty tag so that every store comes back rather
						// than one category.
						if (position == 0) {
							url = getUri(mLantitude, mLongtitude, "");
						} else {
							url = getUri(mLantitude, mLongtitude,
									mCategoryList.get(position));
						}
						getMapNetWork(url, "map");
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
							// The field is nulled after dismissal; the category button builds a
							// new popup on each click, so nothing depends on the old instance.
							mPopupWindow = null;
						}
					}
				});
		mImageButtonCategory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow = mPopupWindowUtil.getmPopupWindow(mCategoryList,
						400, 800, R.style.popcategory_anim_style);
				mPopupWindow.showAtLocation(v, Gravity.LEFT, 0, 30);
			}
		});
		// 追踪当前位置
		mImageButtonPosition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				centerToMyLocation(mLantitude, mLongtitude);
			}
		});
		// 指南针：将地图旋转角度恢复为 0
		mImageButtonCompass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The builder starts from the current status, so only the rotation is reset while
				// centre and zoom stay as they are.
				MapStatus status = new MapStatus.Builder(
						mBaiduMap.getMapStatus()).rotate(0).build();
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(status);
				mBaiduMap.animateMapStatus(msu);
			}
		});
		return view;
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		// The SDK must be initialised before the location client is created in initLocation, which
		// is why it comes first here.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		// 初始化定位
		initLocation();
		super.onCreate(saveInstanceState);
	}

	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,
			Object data) throws JSONException {
		// Both the list and every map overlay are cleared first, so markers from an earlier search
		// or category do not pile up. This also removes the own-position marker, and
		// markOnLocation adds it back.
		mInfoList.clear();
		mBaiduMap.clear();
		// Only the "contents" array is read; each element is mapped to a StoreInfo by fastjson.
		mInfoList.addAll(JSON.parseArray(respanse.getJSONArray("contents")
				.toString(), StoreInfo.class));
		markOnLocation(mInfoList);
	}

	public void markOnLocation(List<StoreInfo> list) {
		// 当前位置覆盖店添加一个Overlay
		LatLng myPoint = new LatLng(mLantitude, mLongtitude);
		OverlayOptions myOption = new MarkerOptions().position(myPoint).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.icon_dingwei));
		mBaiduMap.addOverlay(myOption);

		for (final StoreInfo store : list) {
			// getLocation() is in longitude, latitude order, matching the request, so index 1 is
			// latitude and index 0 is longitude.
			LatLng point = new LatLng(store.getLocation()[1], store.getLocation()[0]);
			 //构建marker图标 
			TextView tv =new TextView(getActivity());
			tv.setText(store.getTitle());
	    	tv.setBackgroundResource(R.drawable.mapback);
			// Each store's marker icon is a snapshot of a TextView showing its title, so the label
			// is drawn as the marker itself.
			mBitmap = BitmapDescriptorFactory.fromView(tv);

			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(
					mBitmap);
			// 在地图上添加Marker，并显示
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			// 利用bundle携带数据
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", store);
			// The StoreInfo travels with the marker in this Bundle; the click handler reads it
			// back under the same "info" key.
			marker.setExtraInfo(bundle);
		}
		// The listener is set again on every redraw, and it reads the store from the tapped
		// marker, not from mInfoList.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// the own-position marker carries no store
				if (marker.getExtraInfo() == null) {
					return false;
				}
				// 接受数据
				final StoreInfo info = (StoreInfo) marker.getExtraInfo().get(
						"info");
				mRelativeLayout.setVisibility(View.VISIBLE);
				// A new touch listener replaces the previous one on each tap, so the layer always
				// opens the store last tapped.
				mRelativeLayout.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Pressing greys the layer as feedback, and lifting restores white and
						// navigates. Any other action just falls through.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setBackgroundColor(Color.parseColor("#d9d9d9"));
							break;
						case MotionEvent.ACTION_UP:
							v.setBackgroundColor(Color.WHITE);
							// 跳转
							if (info.getCateFlag() == 10) {
								Intent intent = new Intent(getActivity(),
										ClotheStoreActivity.class);
								intent.putExtra("id", info.getStoreId());
								startActivity(intent);
							} else if (info.getCateFlag() == 20) {
								Intent intent = new Intent(getActivity(),
										FoodActivity.class);
								intent.putExtra("id", info.getStoreId());
								startActivity(intent);
							} else if (info.getCateFlag() == 90) {
								Intent intent = new Intent(getActivity(),
										OtherStoreActivity.class);
								intent.putExtra("id", info.getStoreId());
								startActivity(intent);
							}
						}
						// Returning true consumes every event, including ACTION_DOWN. Without that
						// the layer would not receive the ACTION_UP that triggers navigation.
						return true;
					}
				});

				// Concatenating with "" shows the text "null" instead of throwing when the title
				// or address is missing.
				mStoreName.setText(info.getTitle() + "");
				mStoreAddress.setText(info.getAddress() + "");
				DisplayImageOptions option = new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.considerExifParams(true)
						.displayer(new SimpleBitmapDisplayer()).build();
				// With no store image, the loader clears the image view of the last store's picture.
				if (info.getStoreImage() != null) {
					String url = info.getStoreImage().getMid();
					imagefromNetwork(mImageView, url, option);
				} else {
					imagefromNetwork(mImageView, null, option);
				}
				return true;
			}
		});
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				// Tapping empty map hides the layer with GONE, while the initial state is
				// INVISIBLE.
				mRelativeLayout.setVisibility(View.GONE);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves map POI taps to the SDK's default handling.
				return false;
			}
		});

	}

	// 初始化定位
	private void initLocation() {
		mLocationMode = LocationMode.NORMAL;
		mLocationClient = new LocationClient(getActivity());
		mMyLoactionListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLoactionListener);

		LocationClientOption option = new LocationClientOption();
		// bd09ll gives coordinates in the map SDK's own system, so fixes can be put on the map
		// without conversion.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		// Updates are requested every 1000 ms, but MyLocationListener stops the client after the
		// first one.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 初次开启定位
		mBaiduMap.setMyLocationEnabled(true);
		// The isStarted check avoids a second start when the client is still running. Because the
		// listener stops it after one fix, each return to the started state gets one new fix and
		// sends one new search.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The MapView's lifecycle calls are forwarded so the SDK can release the map's resources
		// with the fragment.
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		// The map is hidden from onPause to onResume and shown again here, alongside the MapView's
		// own resume.
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// 取消初次开启定位
		mBaiduMap.setMyLocationEnabled(false);
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	// 设置当前位置为中心点
	private void centerToMyLocation(double lantitude, double longitude) {
		LatLng latLng = new LatLng(lantitude, longitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(msu);
	}

	// 定位SDK
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			MyLocationData data = new MyLocationData.Builder()
					.accuracy(bdLocation.getRadius())
					.latitude(bdLocation.getLatitude())
					.longitude(bdLocation.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(data);
			// 设置自定义图片
			MyLocationConfiguration configuration = new MyLocationConfiguration(
					mLocationMode, true, mIconLocation);
			mBaiduMap.setMyLocationConfigeration(configuration);

			// The fix is stored before the search URL is built, so the request uses this fix.
			// Later category searches and the position button also read these fields.
			mLantitude = bdLocation.getLatitude();
			mLongtitude = bdLocation.getLongitude();
			centerToMyLocation(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			getMapNetWork(getUri(mLantitude, mLongtitude, ""), "map");
			// 只定位一次
			mBaiduMap.setMyLocationEnabled(false);
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
	}
}
