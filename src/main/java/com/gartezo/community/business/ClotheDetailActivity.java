/*
 * Loads one product by id from the server and shows it: its images in a swiping pager and a
 * vertical list, its spec values in a horizontal strip, and its name and price. onCreate starts
 * the request, and the response comes back to parseJson, which fills mClothesVo, builds the image
 * views and only then attaches the three adapters. Both the add-to-cart and buy buttons send the
 * loaded product to OptionActivity. The menu's cart item opens CartActivity.
 */
package com.gartezo.community.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.HyPrdPrdMVo;
import com.gartezo.community.domain.ImageInfo;
import com.gartezo.community.domain.SpecVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.HorizontialListView;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.util.ScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClotheDetailActivity extends BackActivity implements
		OnClickListener {
	/**
	 * The product id is appended to this prefix for the request URL; the bare prefix also serves
	 * as the request tag that parseJson checks.
	 */
	private String clothDetailUrl = CommonUtil.HOST_API
			+ "/product/";
	private ViewPager mViewPager;
	/**
	 * Starts as an empty object so onClick can test getStore before any response arrives; it is
	 * replaced by the parsed product.
	 */
	private HyPrdPrdMVo mClothesVo = new HyPrdPrdMVo();
	private int clothesId;
	private Button mJoinCart;
	private TextView mClothName, mClothePrice;
	private Button buy;
	private DisplayImageOptions mOptions;
	private List<ImageInfo> mobileBody = new ArrayList<ImageInfo>();
	private SpecVo specVo;
	private Menu mMenuAdd;
	private MenuItem item;
	private List<SpecVo> specVoList = new ArrayList<SpecVo>();
	private List<TextView> tvSpecList;
	private HorizontialListView hlColor;
	private List<SpecVo> colorList = new ArrayList<SpecVo>();
	private ScrollListView lvImage;
	/**
	 * One ImageView per URL in sList; the pager reuses each for every page whose position has the
	 * same remainder modulo the list size.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	private List<String> sList = new ArrayList<String>();
	private int position = 0;
	private ImageButton cart;
	
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clothe_detail);
		// Falls back to id 1 when the starting intent carries no clothesId.
		clothesId = getIntent().getIntExtra("clothesId", 1);
		parent=findViewById(R.id.rlt_pop);
		// The views are looked up after the request starts; the adapters that need the response
		// are attached only in parseJson.
		getNetwork(clothDetailUrl + clothesId, clothDetailUrl);
		mViewPager = (ViewPager) findViewById(R.id.vp_clothe);
		mClothName = (TextView) findViewById(R.id.tv_clothename);
		mClothePrice = (TextView) findViewById(R.id.tv_clotheprice);
		buy = (Button) findViewById(R.id.bt_cloth_buy);
		hlColor = (HorizontialListView) findViewById(R.id.hl_color);
		
		lvImage = (ScrollListView) findViewById(R.id.lv_image);
		
		mJoinCart = (Button) findViewById(R.id.bt_join_cart);
		mJoinCart.setOnClickListener(this);
		buy.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_clothedetail, menu);
		item = menu.findItem(R.id.action_join_cart);
		
		
		return true;
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_join_cart:

			Intent intent = new Intent(ClotheDetailActivity.this,
					CartActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		// After opening the cart, the event still goes to the base class.
		return super.onOptionsItemSelected(item);
	}

	private void addImage() {
		// 遍历集合,给每一个ImageView设置一个图片
		sList.add(mClothesVo.getPrdImage());
		for (int i = 0; i < mobileBody.size(); i++) {
			sList.add(mobileBody.get(i).getUrl());

		}
		for (int i = 0; i < sList.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.CENTER_CROP);
			Picasso.with(ClotheDetailActivity.this).load(sList.get(i)).into(iv);
			list.add(iv);
		}

	}

	@Override
	public void parseJson(int type, JSONObject respanse, String tag,
			int position, Object bean) throws JSONException {
		// Only the response tagged with clothDetailUrl and of type 0 is handled here; every
		// response is still passed to the base class afterwards.
		if (tag.equals(clothDetailUrl)) {
			if (type == 0) {
				mClothesVo = JsonUtil.parseObject(respanse, HyPrdPrdMVo.class);
				JSONObject data = respanse.getJSONObject("data");
				JSONArray specs = data.getJSONArray("specVoList");
				// Spec values are copied by index from the raw JSON onto the specVoList that was
				// already parsed, so that list must be in the same order as the JSON array and at
				// least as long.
				for (int i = 0; i < specs.length(); i++) {
					JSONObject specJson = specs.getJSONObject(i);
					String spec = specJson.optString("specValue");

					mClothesVo.getSpecVoList().get(i).setSpecValue(spec);

				}
				String store = data.getJSONObject("store").optString("storeName");
				mClothesVo.getStore().setStoreName(store);
				mobileBody = mClothesVo.getMobileBody();
				colorList = mClothesVo.getSpecVoList();
				// addImage must run before the pager adapter is set, because ClotheAdapter takes
				// positions modulo list.size().
				addImage();
				mViewPager.setAdapter(new ClotheAdapter());
				hlColor.setAdapter(new ColorAdapter());
				
				lvImage.setAdapter(new ImageAdapter());
				
				mClothName.setText(mClothesVo.getPrdMName());
				mClothePrice.setText(mClothesVo.getPrdMPrice());
			}
		}
		super.parseJson(type, respanse, tag, position, bean);
	}

	@Override
	public void onClick(View v) {
		// until the product has loaded there are no specs and no store to pick from
		if (mClothesVo.getStore() == null) {
			return;
		}
		// Both buttons open OptionActivity with the whole product as a serializable extra.
		switch (v.getId()) {
		case R.id.bt_join_cart:
			Intent intent = new Intent(ClotheDetailActivity.this,
					OptionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mClothesVo", mClothesVo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.bt_cloth_buy:
			intent = new Intent(ClotheDetailActivity.this,
					OptionActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("mClothesVo", mClothesVo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class ClotheAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// 设置成差不多相当于是无限循环
			return Integer.MAX_VALUE;
		}

		/**
		 * Integer.MAX_VALUE pages let the user keep swiping forward, since each page maps back
		 * onto list by remainder.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 实际上的position
			int relPosition = position % list.size();
			if (relPosition < 0) {
				relPosition = relPosition + list.size();
			}
			ImageView image = list.get(relPosition);
			ViewParent vp = image.getParent();
			// Example with 3 images: positions 1 and 4 both map to index 1 and share one
			// ImageView, so it is detached from any earlier parent before being added here.
			if (vp != null) {
				// 它已经有父控件了
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(image);
			}

			container.addView(image);
			return image;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// 当前的view和instantiateItem返回的是否是一个
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the shared ImageView for that remainder from the pager.
			int relposition = position % list.size();
			container.removeView(list.get(relposition));
		}
	}
	
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Lists only the mobileBody images, not the main product image that the pager shows
			// first.
			return mobileBody.size();
		}

		@Override
		public Object getItem(int position) {
			return mobileBody.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageInfo images = mobileBody.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_clothe_detail_litem, parent, false);
				viewHolder.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			
			Picasso.with(ClotheDetailActivity.this)
					.load(images.getUrl()).into(viewHolder.ivImage);
		
			return convertView;

		}

	}

	/**
	 * One cell per spec in colorList, showing its specValue.
	 */
	private class ColorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return colorList.size();
		}

		@Override
		public Object getItem(int position) {
			return colorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpecVo colors = colorList.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_clothe_detail_hlitem, parent, false);
				viewHolder.tvSize = (TextView) convertView
						.findViewById(R.id.tv_size_color);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvSize.setText(colors.getSpecValue());
			return convertView;
		}

	}

	/**
	 * Shared by ImageAdapter and ColorAdapter; each fills only its own field.
	 */
	private class ViewHolder {
		TextView tvSize;
		ImageView ivImage;
	}
	
	
	
}
