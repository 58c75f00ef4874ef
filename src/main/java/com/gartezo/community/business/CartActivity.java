/*
 * Shows the shopping cart as one list row per store, each row holding that store's goods with a
 * checkbox, a quantity stepper and a store total. initData reads the local store and clothe tables
 * through DateBaseDAO and groups the goods under their store, building the mCarts list that
 * CartAdapter renders. Every tap on a checkbox or stepper reaches onClick through the store and
 * goods positions that getView stored as view tags. onClick changes the in-memory flags and
 * counts, then asks the adapter to redraw. Each redraw recomputes the totals and the store box
 * state from those flags.
 */
package com.gartezo.community.business;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.Cart;
import com.gartezo.community.domain.HyPrdPrdMVo;
import com.gartezo.community.util.DateBaseDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class CartActivity extends BackActivity implements OnClickListener {

	private ListView mListView;
	private CartAdapter adapter;
	/**
	 * One Cart per row of the store table, each owning the goods of that store; the adapter is
	 * handed this same list object, so changes made in onClick appear after notifyDataSetChanged.
	 */
	private List<Cart> mCarts = new ArrayList<Cart>();
	private Cart cart;
	/**
	 * Reassigned for each store in initData, so every Cart ends up with its own list; after
	 * loading, this field refers only to the last store's list.
	 */
	private List<HyPrdPrdMVo> mHyPrdPrdMVos;

	private DateBaseDAO dao;
	private ImageButton cart_imageButtonback;// 返回
	/**
	 * Incremented on each goods checkbox toggle, while storeClicks counts store checkbox toggles.
	 */
	private int goodsClicks = 0;// 商品点击次数
	private int storeClicks = 0;// 商铺点击次数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initView runs first and gives mCarts to the adapter; initData then fills that same list
		// before the list is first laid out, so the rows appear without a notify call.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		dao = new DateBaseDAO(this);
		mHyPrdPrdMVos = new ArrayList<HyPrdPrdMVo>();
		// Each row of the store table becomes one unchecked Cart with a zero total; its goods are
		// attached in the second pass below.
		Cursor sCursor = dao.query("store", null, null, null, null, null, null);
		while (sCursor.moveToNext()) {

			Cart cart = new Cart();
			cart.setIsCheck(false);
			String mstoreName = sCursor.getString(sCursor
					.getColumnIndex("storename"));
			int mstoreId = sCursor.getInt(sCursor.getColumnIndex("_id"));
			cart.setStoreName(mstoreName);
			cart.setStoreId(mstoreId);
			cart.setTotal_price(0f);
			mCarts.add(cart);
		}
		sCursor.close();
		// Goods are matched to a store by comparing storename strings, not ids, so each store
		// scans the whole clothe table: 3 stores and 10 goods cost 30 row checks.
		Cursor cCursor = dao.query("clothe", null, null, null, null, null, null);
		for (int i = 0; i < mCarts.size(); i++) {
			mHyPrdPrdMVos = new ArrayList<HyPrdPrdMVo>();
			// 每个商铺都从头遍历商品
			cCursor.moveToPosition(-1);
			while (cCursor.moveToNext()) {
				if (mCarts.get(i).getStoreName()
						.equals(cCursor.getString(cCursor.getColumnIndex("storename")))) {
					
					HyPrdPrdMVo mHyPrdPrdMVo = new HyPrdPrdMVo();
					mHyPrdPrdMVo.setPrdMId(cCursor.getInt(cCursor.getColumnIndex("_id")));
					mHyPrdPrdMVo.setPrdMName(cCursor.getString(cCursor.getColumnIndex("prdmname")));
					mHyPrdPrdMVo.setPrdMPrice(cCursor.getString(cCursor.getColumnIndex("prdmprice")));
					mHyPrdPrdMVo.setCount(cCursor.getInt(cCursor.getColumnIndex("prdcount")));
					mHyPrdPrdMVo.setPrdImage(cCursor.getString(cCursor.getColumnIndex("prdimage")));
					mHyPrdPrdMVo.setSpecVo(cCursor.getString(cCursor.getColumnIndex("prdspec")));
					mHyPrdPrdMVo.setIsClotheCheck(false);
					mHyPrdPrdMVos.add(mHyPrdPrdMVo);
				
				}
			}
			// A store with no matching goods still gets an empty list, never null, which the
			// adapter's loops rely on.
			mCarts.get(i).setmHyPrdPrdMVos(mHyPrdPrdMVos);
		}
		cCursor.close();
		}

	/**
	 * 初始化布局
	 */
	private void initView() {

		mListView = (ListView) findViewById(R.id.lv_cart);
		adapter = new CartAdapter(CartActivity.this, mCarts);
		adapter.setListener(this);
		mListView.setAdapter(adapter);

	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Positions come from tags that getView sets: tag_1 is the store row and tag_2 the goods
		// index within it; a view without such a tag keeps -1.
		int groupPosition = -1, childPosition = -1;
		Object tag = view.getTag(R.id.tag_1);
		if (tag instanceof Integer) {
			groupPosition = (Integer) tag;
		}
		tag = view.getTag(R.id.tag_2);
		if (tag instanceof Integer) {
			childPosition = (Integer) tag;
		}
		switch (id) {
		// 减号
		case R.id.list_item_subtraction:
			int count = mCarts.get(groupPosition).getmHyPrdPrdMVos()
					.get(childPosition).getCount();
			// The count never goes below zero: 1 becomes 0, and 0 stays 0. Only the in-memory
			// count changes; the database is not written.
			if (count > 0) {
				count--;
			}
			mCarts.get(groupPosition).getmHyPrdPrdMVos().get(childPosition)
					.setCount(count);
			adapter.notifyDataSetChanged();
			break;
		// 加号
		case R.id.list_item_plus:
			int counts = mCarts.get(groupPosition).getmHyPrdPrdMVos()
					.get(childPosition).getCount();
			// Plus has no upper limit.
			counts++;
			mCarts.get(groupPosition).getmHyPrdPrdMVos().get(childPosition)
					.setCount(counts);
			adapter.notifyDataSetChanged();
			break;
		// 商品多选框
		case R.id.ib_list_select_goods:

			// Toggling one item leaves the store's isCheck flag as it was; getView decides how the
			// store box looks from the item flags.
			if (!mCarts.get(groupPosition).getmHyPrdPrdMVos().get(childPosition).getIsClotheCheck()) {
				mCarts.get(groupPosition).getmHyPrdPrdMVos().get(childPosition)
						.setIsClotheCheck(true);
				adapter.notifyDataSetChanged();
			} else {
				mCarts.get(groupPosition).getmHyPrdPrdMVos().get(childPosition)
						.setIsClotheCheck(false);
				adapter.notifyDataSetChanged();
			}
			goodsClicks++;
			break;
		// 商铺全选框
		case R.id.ib_list_select_shop:
			// The store box sets or clears every item of that store together, so the next getView
			// totals either all items of the store or none.
			if (!mCarts.get(groupPosition).getIsCheck()) {
				mCarts.get(groupPosition).setIsCheck(true);
				List<HyPrdPrdMVo> list = mCarts.get(groupPosition)
						.getmHyPrdPrdMVos();
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsClotheCheck(true);
				}
			} else {
				mCarts.get(groupPosition).setIsCheck(false);
				List<HyPrdPrdMVo> list = mCarts.get(groupPosition)
						.getmHyPrdPrdMVos();
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsClotheCheck(false);
				}
			}
			adapter.notifyDataSetChanged();
			storeClicks++;
			break;
		}
	}

	/**
	 * ListView.adapter适配器
	 */
	public class CartAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Holds the goods rows of the store row currently being built; it is replaced each time a
		 * new row is inflated.
		 */
		private View[] view;
		private List<Cart> mCarts;
		private OnClickListener listener;

		public CartAdapter(Context context, List<Cart> cart) {
			inflater = LayoutInflater.from(context);
			mCarts = cart;
		}

		public void setListener(OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return mCarts.size();
		}

		@Override
		public Object getItem(int position) {
			return mCarts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Child rows are inflated only when a row is first created. A recycled row reuses the
		 * children already in its layout by index, so a row holding another number of goods than
		 * this cart has is built anew.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Cart cart = mCarts.get(position);
			ViewHolder viewHolder = null;
			// The cast assumes every recycled row was built by this method and carries a
			// ViewHolder tag.
			if (convertView != null && ((ViewHolder) convertView.getTag()).layout.getChildCount() != cart.getmHyPrdPrdMVos().size()) {
				convertView = null;
			}

			// Sum of count times price over the checked items only, recomputed on every bind.
			float total_price = 0f;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.list_item_cart, null,
						false);

				viewHolder.ibStoreCheck = (ImageButton) convertView
						.findViewById(R.id.ib_list_select_shop);
				viewHolder.tvStoreName = (TextView) convertView
						.findViewById(R.id.tv_list_item_shopName);
				viewHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout);

				viewHolder.sum = (TextView) convertView
						.findViewById(R.id.list_item_sum);
				viewHolder.btSure = (Button) convertView
						.findViewById(R.id.list_item_confirm);
				if (cart.getmHyPrdPrdMVos() != null) {
					view = new View[cart.getmHyPrdPrdMVos().size()];

					for (int i = 0; i < cart.getmHyPrdPrdMVos().size(); i++) {

						ChildViewHolder childViewHolder = new ChildViewHolder();
						view[i] = inflater.inflate(R.layout.cart_item, null,
								false);

						childViewHolder.tvClotheName = (TextView) view[i]
								.findViewById(R.id.list_item_goodsname);
						childViewHolder.tvClothePrice = (TextView) view[i]
								.findViewById(R.id.list_item_price);
						childViewHolder.tvClotheSpc = (TextView) view[i]
								.findViewById(R.id.list_item_spec);

						childViewHolder.ivClothePic = (ImageView) view[i]
								.findViewById(R.id.list_item_clothe);
						childViewHolder.ibClotheCheck = (ImageButton) view[i]
								.findViewById(R.id.ib_list_select_goods);
						childViewHolder.ibPlus = (ImageButton) view[i]
								.findViewById(R.id.list_item_plus);
						childViewHolder.ibSubtraction = (ImageButton) view[i]
								.findViewById(R.id.list_item_subtraction);
						childViewHolder.etCartCount = (EditText) view[i]
								.findViewById(R.id.list_item_count);

						// Children are added in goods order, so child i of layout matches goods
						// index i in the binding loop below.
						viewHolder.layout.addView(view[i]);

						view[i].setTag(childViewHolder);
					}

				}

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvStoreName.setText(cart.getStoreName());

			// Tags and listeners are set again on every bind because a recycled row may have shown
			// another store.
			viewHolder.ibStoreCheck.setTag(R.id.tag_1, position);
			viewHolder.ibStoreCheck.setOnClickListener(listener);

			if (cart.getIsCheck()) {
				viewHolder.ibStoreCheck.setSelected(true);
			} else {
				viewHolder.ibStoreCheck.setSelected(false);
			}
			for (int i = 0; i < cart.getmHyPrdPrdMVos().size(); i++) {

				ChildViewHolder childViewHolder = (ChildViewHolder) viewHolder.layout
						.getChildAt(i).getTag();

				final HyPrdPrdMVo product = cart.getmHyPrdPrdMVos().get(
						i);
				childViewHolder.tvClotheName.setText(product.getPrdMName());
				childViewHolder.tvClothePrice.setText(product.getPrdMPrice());
				childViewHolder.tvClotheSpc.setText(product.getSpecVo());
				childViewHolder.etCartCount.setText(String.valueOf(product
						.getCount()));

				childViewHolder.ivClothePic.setTag(product.getPrdImage());

				iconfromNetwork(childViewHolder.ivClothePic,
						product.getPrdImage());

				childViewHolder.ibClotheCheck.setTag(R.id.tag_1, position);
				childViewHolder.ibClotheCheck.setTag(R.id.tag_2, i);
				childViewHolder.ibClotheCheck.setOnClickListener(listener);

				childViewHolder.ibSubtraction.setTag(R.id.tag_1, position);
				childViewHolder.ibSubtraction.setTag(R.id.tag_2, i);
				childViewHolder.ibSubtraction.setOnClickListener(listener);

				childViewHolder.ibPlus.setTag(R.id.tag_1, position);
				childViewHolder.ibPlus.setTag(R.id.tag_2, i);
				childViewHolder.ibPlus.setOnClickListener(listener);

				if (cart.getmHyPrdPrdMVos().get(i).getIsClotheCheck()) {
					childViewHolder.ibClotheCheck.setSelected(true);
				} else {
					childViewHolder.ibClotheCheck.setSelected(false);
				}

				// Example: checked items with count 2 at price 19.9 and count 1 at price 5 give
				// 39.8 + 5 = 44.8; an unchecked item adds nothing. A price that is not a number
				// makes Float.parseFloat throw.
				if (cart.getmHyPrdPrdMVos().get(i).getIsClotheCheck()) {
					total_price += product.getCount()
							* Float.parseFloat(product.getPrdMPrice());
				}
			}
			viewHolder.sum.setText(String.valueOf(total_price));
			int checkedCount = 0;
			for (int i = 0; i < cart.getmHyPrdPrdMVos().size(); i++) {

				if (cart.getmHyPrdPrdMVos().get(i).getIsClotheCheck()) {
					checkedCount++;
				}
			}
			// The store box shows as selected when every item is checked, even if isCheck is
			// false. A store with no goods has checkedCount == 0 == size, so its box also shows selected.
			if (checkedCount == cart.getmHyPrdPrdMVos().size()) {
				viewHolder.ibStoreCheck.setSelected(true);
			}
			// The total is written back into the Cart, so the object sent to ConfirmActivity
			// carries the total that was last shown for this row.
			cart.setTotal_price(total_price);

			// A new listener is made on each bind so that it captures this row's Cart rather than
			// one from a recycled row.
			viewHolder.btSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CartActivity.this,
							ConfirmActivity.class);
					intent.putExtra("cart", cart);
					startActivity(intent);

				}
			});
			return convertView;
		}

	}

	/**
	 * Views of one store row; layout is the container that receives one child row per goods item.
	 */
	class ViewHolder {
		// 商铺选框，
		// 商铺名称，
		// 结算框，
		// 总计金额，
		// 确定按钮，
		ImageButton ibStoreCheck;
		TextView tvStoreName;
		LinearLayout layout;
		TextView sum;
		Button btSure;
	}

	/**
	 * Views of one goods row, stored as the tag of that row.
	 */
	class ChildViewHolder {

		// 商品选框，商品图，商品名称，商品售价，规格，件数
		ImageButton ibClotheCheck;// 商品钩钩
		ImageView ivClothePic;// 商品图片
		TextView tvClotheName;// 商品名称
		TextView tvClothePrice;// 商品售价
		TextView tvClotheSpc;// 商品规格
		ImageButton ibPlus;// 加号
		ImageButton ibSubtraction;// 减号
		EditText etCartCount;// 商品件数
	}

}
