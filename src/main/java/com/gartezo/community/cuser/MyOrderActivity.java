/*
 * Shows the user's orders page by page with pull to refresh. Each order row lists its products and
 * links to the store and to the order detail. Paging uses id as a cursor: createUrl puts it into
 * lastId. parseJson clears mData on the first page (id still 99999999), appends later pages, and
 * moves id to the last order's orderId. Each response builds a new OrderAdapter filled from mData.
 * Its getView asks for the next page when the last row is drawn, guarded by mNoMore and loading.
 * onRefresh and the retry click reset the cursor through initSetting.
 */
package com.gartezo.community.cuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.R;
import com.gartezo.community.business.ClotheStoreActivity;
import com.gartezo.community.domain.OrderPrdsVo;
import com.gartezo.community.domain.OrdersMVo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.BlankViewDisplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends RefreshBaseActivity implements FootUpdate.LoadMore {

	/**
	 * %s takes the cursor. The unformatted string also serves as the request tag that parseJson
	 * matches.
	 */
	public final String HOST_MY_ORDER = CommonUtil.HOST_API + "/order/public?lastId=%s";
	/**
	 * 99999999 marks the first page: it is the starting cursor, and parseJson tests for it to
	 * decide whether to clear mData and jump to the top.
	 */
	private int id = 99999999;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private OrderAdapter mAdapter;
	private ArrayList<OrdersMVo> mData = new ArrayList<OrdersMVo>();
	View blankLayout;
	/**
	 * Set once a page comes back empty. It stops the last-row trigger in getView until initSetting
	 * resets it.
	 */
	boolean mNoMore = false;
	/** Set while a next page is on its way, so a row drawn again asks for it only once. */
	private boolean loading;

	static final int RESULT_EDIT_TWEET = 1100;

	private OrderItemAdapter orderItemAdapter;

	private List<OrderPrdsVo> mItemData = new ArrayList<OrderPrdsVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		listView = (ListView) findViewById(R.id.listView);
		blankLayout = findViewById(R.id.blankLayout);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		initRefreshLayout();
		getNetwork(createUrl(), HOST_MY_ORDER);
	}

	@Override
	protected void initSetting() {
		super.initSetting();
		// Resetting both makes the next request fetch the first page and lets paging run again.
		id = 99999999;
		mNoMore = false;
	}

	@Override
	public void onRefresh() {
		initSetting();
		getNetwork(createUrl(), HOST_MY_ORDER);
	}

	View.OnClickListener onClickRetry = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onRefresh();
		}
	};

	@Override
	public void loadMore() {
		// createUrl reads the current cursor, so this continues after the last order of the
		// previous page.
		getNetwork(createUrl(), HOST_MY_ORDER);
	}

	private String createUrl() {
		return String.format(HOST_MY_ORDER, id);
	}



	@Override
	public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data)
			throws JSONException {
		if (tag.equals(HOST_MY_ORDER)) {
			hideProgressDialog();
			// The busy markers are cleared before the code is checked, so after a failure a
			// refresh or the next page can still be requested.
			setRefreshing(false);
			loading = false;
			if (code == 0) {
				// mData is cleared for the first page only, so later pages add to it.
				if (id == 99999999) mData.clear();
				List<OrdersMVo> jsonArrayList = JsonUtil.parseArray(reponse, OrdersMVo.class);
				mData.addAll(jsonArrayList);
				Log.e("TAG","mData.size=" + mData.size());
				// The adapter fills its own list from mData when constructed, so new rows reach
				// the screen only through this rebuild and setAdapter.
				mAdapter = new OrderAdapter(this,mData);
				mAdapter.notifyDataSetChanged();
				listView.setAdapter(mAdapter);
				// An empty page ends paging. If the first page is empty, mData is empty too and
				// the blank view takes over.
				if (jsonArrayList == null || jsonArrayList.size() == 0 || mData == null
						|| mData.size() == 0) {
					mNoMore = true;
				} else {
					listView.setVisibility(View.VISIBLE);
					int oldId = id;
					// The next cursor is the orderId of the last order received (on its products).
					id = mData.get(mData.size() - 1).getPrdMs().get(0).getOrderId();
					mAdapter.notifyDataSetChanged();

					// oldId still being 99999999 means this was the first page, so only then does
					// the list jump to the first row after the header.
					if (oldId == 99999999) {
						listView.setSelectionAfterHeaderView();
					}
				}
				// Passes the row count, the success flag (true here, false below) and the retry
				// listener that reruns onRefresh.
				BlankViewDisplay.setBlank(mData.size(), this, true, blankLayout, onClickRetry);
			} else {
				showErrorMsg(code, reponse);
				BlankViewDisplay.setBlank(mData.size(), this, false, blankLayout, onClickRetry);
			}
		}
	}

	private class OrderAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Filled once in the constructor; later changes to mData do not reach it.
		 */
		private ArrayList<OrdersMVo> ordersMVoListAll = new ArrayList<OrdersMVo>();
		private View.OnClickListener listener;

		public void setListener(View.OnClickListener listener) {
			this.listener = listener;
		}

		/**
		 * Holds the product rows of the order inflated most recently; each getView call replaces
		 * it.
		 */
		private View[] view;

		public OrderAdapter(Context context,ArrayList<OrdersMVo> ordersMVoList) {
			inflater = LayoutInflater.from(context);
			ordersMVoListAll.addAll(ordersMVoList);
		}

		@Override
		public int getCount() {
			return ordersMVoListAll.size();
		}

		@Override
		public Object getItem(int position) {
			return ordersMVoListAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OrdersMVo data = ordersMVoListAll.get(position);
			ViewHolder holder = null;
			// Not recycled: the product rows and the store click are bound to this order at inflate.
			if (true) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_order_item, parent, false);
				holder.business_name = (TextView) convertView.findViewById(R.id.business_name);
				holder.business_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击商家的入口
						Intent intent = new Intent(MyOrderActivity.this, ClotheStoreActivity.class);
						intent.putExtra("id",""+data.getStoreId());
						startActivity(intent);
					}
				});
				holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

				Log.e("TAG","data.getPrdMs()=" +data.getPrdMs());
				// one child row per product of the order
				view = new View[data.getPrdMs().size()];
				Log.e("TAG","data.getPrdMs().size()=" +data.getPrdMs().size());
				for (int i = 0; i < data.getPrdMs().size(); i++) {
					ChildHolder childHolder = new ChildHolder();
					// Inflated without a parent and added to layout in getPrdMs order. The binding
					// loop below relies on that order when it reads child i.
					view[i] = inflater.inflate(R.layout.activity_order_item_item, null,false);
					childHolder.icon = (ImageView) view[i].findViewById(R.id.icon);
					childHolder.name = (TextView) view[i].findViewById(R.id.name);
					childHolder.type = (TextView) view[i].findViewById(R.id.type);
					childHolder.price = (TextView) view[i].findViewById(R.id.price);
					childHolder.number = (TextView) view[i].findViewById(R.id.number);
					holder.layout.addView(view[i]);
					view[i].setTag(childHolder);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.business_name.setText(data.getStoreName());
			// Only states 1 and 2 have a label. Any other state leaves order_state with the
			// layout's own text.
			switch (data.getOrderState()) {
				case 1:
					holder.order_state.setText("已提交");
					break;
				case 2:
					holder.order_state.setText("卖家已确认");
					break;
			}
			for (int i = 0; i < data.getPrdMs().size(); i++) {
				// Child i of layout is the row inflated above for product i, and its tag is that
				// row's ChildHolder.
				ChildHolder childHolder = (ChildHolder) holder.layout.getChildAt(i).getTag();
				final OrderPrdsVo product = data.getPrdMs().get(i);
				Log.e("TAG","data=" + product.getPrdPrice().intValue() / 100);
				if (product != null) {
					childHolder.name.setText(product.getPrdName());
					childHolder.type.setText(product.getSpecValue());
					// Prices are kept in cents: 1999 shows as 19.99, 3900 as 39.
					childHolder.price.setText(CommonUtil.centsToYuan(product.getPrdPrice()));
					childHolder.number.setText("X" + product.getPrdNum());
					iconfromNetwork(childHolder.icon, CommonUtil.makeSmallUrlSquare(
							product.getPrdImage(), childHolder.icon.getWidth()));
					// Each product row opens the detail of the order that product belongs to.
					holder.layout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyOrderActivity.this,MyOrderDetailActivity.class);
							intent.putExtra("orderId",product.getOrderId());
							startActivity(intent);
						}
					});
				} else {
					return null;
				}
			}


			// load the next page when the last row is shown
			if ((mData.size() - position) <= 1 && !mNoMore && !loading) {
				loading = true;
				getNetwork(createUrl(), HOST_MY_ORDER);
			}
			return convertView;
		}
	}


	private class ViewHolder {
		TextView business_name;
		TextView order_state;
		LinearLayout layout;
		ListView lv_item;
	}

	/**
	 * Adapter over its own product list filled in the constructor. Rows are recycled through a
	 * ChildHolder, and a tap opens the order detail for the product bound when the row was
	 * inflated.
	 */
	private class OrderItemAdapter extends BaseAdapter {

		private List<OrderPrdsVo> orderPrdsVosAll = new ArrayList<OrderPrdsVo>();

		public OrderItemAdapter(List<OrderPrdsVo> orderPrdsVos) {
			orderPrdsVosAll.clear();
			orderPrdsVosAll.addAll(orderPrdsVos);
		}

		@Override
		public int getCount() {
			return orderPrdsVosAll.size();
		}

		@Override
		public Object getItem(int position) {
			return orderPrdsVosAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OrderPrdsVo data = orderPrdsVosAll.get(position);
			ChildHolder holder = null;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_order_item_item, parent, false);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyOrderActivity.this, MyOrderDetailActivity.class);
						intent.putExtra("orderId",data.getOrderId());
						startActivity(intent);
					}
				});
				// Stored under the R.id.order key, so the holder is read back with the same key
				// below.
				convertView.setTag(R.id.order,holder);
			} else {
				holder = (ChildHolder) convertView.getTag(R.id.order);
			}
			holder.name.setText(data.getPrdName());
			holder.type.setText(data.getSpecValue());
			// Kept in cents: 1999 shows as 19.99, 3900 as 39.
			holder.price.setText(CommonUtil.centsToYuan(data.getPrdPrice()));
			holder.number.setText("X" + data.getPrdNum());
			iconfromNetwork(holder.icon,CommonUtil.makeSmallUrlSquare(data.getPrdImage(), holder.icon.getWidth()));
			return convertView;
		}
	}

	private class ChildHolder {
		ImageView icon;
		TextView name;
		TextView type;
		TextView price;
		TextView number;

	}
}
