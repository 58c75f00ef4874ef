/*
 * Shows one order, fetched by the id passed in the intent: receiver, phone, address, fee, amount,
 * order number, creation time and store, plus a list of its products. onCreate binds the views and
 * sends the request. parseJson fills mItemData before creating OrderItemAdapter, which reads
 * mItemData directly, and wires the store name to the store screen. Each product row opens that
 * product's detail screen, found through the row's plain tag, which getView resets to the current
 * product on every bind.
 */
package com.gartezo.community.cuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.business.ClotheDetailActivity;
import com.gartezo.community.business.ClotheStoreActivity;
import com.gartezo.community.domain.OrderPrdsVo;
import com.gartezo.community.domain.OrdersMVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailActivity extends BackActivity {

	private TextView getPerson;
	private TextView phone;
	private TextView address;
	private TextView freight;
	private TextView money;
	private TextView orderid;
	private TextView createtime;
	private TextView sendtime;
	private TextView business_name;
	private TextView order_state;

	/**
	 * The order id is appended after the trailing slash to form the URL, while this bare string is
	 * the tag parseJson matches.
	 */
	public final String HOST_ORDER_DETAIL = CommonUtil.HOST_API + "/order/detail/";

	private OrderItemAdapter orderItemAdapter;

	private ListView lv_item;
	private int orderId;

	private SimpleDateFormat sDateFormat;

	private List<OrderPrdsVo> mItemData = new ArrayList<OrderPrdsVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		// If the extra is missing the id is 0, and order 0 is requested.
		orderId = getIntent().getIntExtra("orderId",0);
		initView();
		// initView must run first, because parseJson writes into the views and uses the date
		// format that initView creates.
		getNetwork(HOST_ORDER_DETAIL + orderId, HOST_ORDER_DETAIL);
	}

	private void initView() {
		getPerson = (TextView) findViewById(R.id.getperson);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		freight = (TextView) findViewById(R.id.freight);
		money = (TextView) findViewById(R.id.money);
		orderid = (TextView) findViewById(R.id.orderid);
		createtime = (TextView) findViewById(R.id.createtime);
		business_name = (TextView) findViewById(R.id.business_name);
		order_state = (TextView) findViewById(R.id.order_state);
		lv_item = (ListView) findViewById(R.id.lv_item);
		// Hidden, so no state label shows on this screen.
		order_state.setVisibility(View.GONE);
		// HH is the 24-hour field, so 14:05 prints as 14:05.
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sDateFormat.format(new Date());
	}


	@Override
	public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data)
			throws JSONException {
		if (tag.equals(HOST_ORDER_DETAIL)) {
			if (code == 0) {
				// The response is expected to carry an address and a product list, since their
				// fields are read straight away.
				final OrdersMVo ordersMVo = JsonUtil.parseObject(reponse,OrdersMVo.class);
				mItemData.clear();
				mItemData.addAll(ordersMVo.getPrdMs());
				getPerson.setText("收货人：" + ordersMVo.getAddress().getMemberName());
				phone.setText(ordersMVo.getAddress().getAddressPhone());
				address.setText("收货地址:" + ordersMVo.getAddress().getAreaInfo() + " " +
				ordersMVo.getAddress().getAddressInfo());
				// The shipping fee is printed as returned. The amount below is kept in cents, so 12345
				// shows as 123.45.
				freight.setText("" + ordersMVo.getShippingFee());
				money.setText(CommonUtil.centsToYuan(ordersMVo.getOrderAmount()));
				orderid.setText(ordersMVo.getOrderSn());
				// DateFormat.format takes either a Date or a Number of milliseconds, so getAddTime
				// must return one of these.
				createtime.setText(sDateFormat.format(ordersMVo.getAddTime()));
				business_name.setText(ordersMVo.getStoreName());
				// Created after mItemData is filled; the adapter reads that list live rather than
				// keeping its own copy.
				orderItemAdapter = new OrderItemAdapter();
				lv_item.setAdapter(orderItemAdapter);
				orderItemAdapter.notifyDataSetChanged();

				// The listener captures this response's order, so the store it opens is the one
				// just shown.
				business_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyOrderDetailActivity.this, ClotheStoreActivity.class);
						intent.putExtra("id",""+ordersMVo.getStoreId());
						startActivity(intent);
					}
				});

			} else {
				showErrorMsg(code, reponse);
			}
		}
	}

	private class OrderItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItemData.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OrderPrdsVo data = (OrderPrdsVo) getItem(position);
			ViewHolder holder = null;
			// Recycled rows keep their holder under the R.id.order key, which leaves the plain tag
			// free to hold the product.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_order_item_item, parent, false);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				// Made once per inflated row, so it reads the product from the tag at click time;
				// the data captured here would no longer match once the row is reused.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyOrderDetailActivity.this, ClotheDetailActivity.class);
						// The product detail screen is keyed by getPrdMId under "clothesId"; the row's
						// tag is the product it shows now.
						intent.putExtra("clothesId",((OrderPrdsVo) v.getTag()).getPrdMId());
						startActivity(intent);
					}
				});
				convertView.setTag(R.id.order,holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.order);
			}
			holder.name.setText(data.getPrdName());
			holder.type.setText(data.getSpecValue());
			// Kept in cents: 1999 shows as 19.99, 3900 as 39.
			holder.price.setText(CommonUtil.centsToYuan(data.getPrdPrice()));
			holder.number.setText("X" + data.getPrdNum());
			iconfromNetwork(holder.icon,CommonUtil.makeSmallUrlSquare(data.getPrdImage(), holder.icon.getWidth()));
			// Set after binding on every call, including recycled rows, so the click always opens
			// the product shown.
			convertView.setTag(data);
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView type;
		TextView price;
		TextView number;
	}
}
