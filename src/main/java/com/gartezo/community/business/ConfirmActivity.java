/*
 * Order confirmation screen: it takes a serialized cart from the intent, keeps the checked items
 * and their total for display, lets the user pick an address and submits the order. initSetData
 * must run before the adapter is built, since it fills the list the adapter shows. Address
 * selection goes through SelectAddressActivity and onActivityResult, which stores the name, phone,
 * text and id used later. Pressing confirm turns the order into JSON and posts it; parseJson,
 * matched on the submit URL, then opens SuccessActivity with the order id from the reply.
 */
package com.gartezo.community.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.Cart;
import com.gartezo.community.domain.HyPrdPrdMVo;
import com.gartezo.community.domain.OrderPrdsVo;
import com.gartezo.community.domain.OrdersMVo;
import com.gartezo.community.util.CommonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认界面
 */
public class ConfirmActivity extends BackActivity implements View.OnClickListener {

	private ListView mListView;
	private TextView address,shopName,sum;
	private ImageButton add;
	private Button confrim;
	private ConfirmAdapter adapter;
	/**
	 * Used both as the submit address and as the tag that parseJson matches.
	 */
	private String commitUrl = CommonUtil.HOST+"/api/order/submit";
	private Cart cart;
	private List<HyPrdPrdMVo> mHyPrdPrdMVos = new ArrayList<HyPrdPrdMVo>();
	/**
	 * Sum of count times unit price over the checked items only, filled by initSetData.
	 */
	private float total_price = 0;
	/**
	 * Serves as the request code for address selection and also as the result code
	 * onActivityResult waits for.
	 */
	private int ADDRESS_SELECT = 500;
	/**
	 * The cart's own total as text, passed on to the success screen.
	 */
	private String price;
	private String name;
	private String phone;
	private String addr;
	/**
	 * Stays 0 until an address is picked.
	 */
	private int addressid; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		initView();
		initSetData();
		initLisner();
		// By now initSetData has filled mHyPrdPrdMVos, and the adapter holds that same list.
		adapter = new ConfirmAdapter(this, mHyPrdPrdMVos);
		mListView.setAdapter(adapter);
	}

	private void initSetData(){
		 Intent intent = getIntent();
		 // The extras and the cart are expected to be present; a missing cart would fail at the
		 // next line.
		 cart = (Cart) intent.getExtras().getSerializable("cart");
		 shopName.setText(cart.getStoreName());
		 // 总价
		 price =  cart.getTotal_price() + "";
		 List<HyPrdPrdMVo> hyPrdPrdMVos = cart.getmHyPrdPrdMVos();
		 for (int i = 0; i < hyPrdPrdMVos.size(); i++){
			 if (hyPrdPrdMVos.get(i).getIsClotheCheck()){
				 mHyPrdPrdMVos.add(hyPrdPrdMVos.get(i));
				 // Prices arrive as strings and are parsed here: checked items of 2 x "39.5" and 1
				 // x "10" give 89.0, shown as "89.0". A non-numeric price throws
				 // NumberFormatException.
				 total_price = total_price+hyPrdPrdMVos.get(i).getCount()*Float.parseFloat(hyPrdPrdMVos.get(i).getPrdMPrice());
			 }
		 }
		 sum.setText(total_price+"");
	}
	
	private void initLisner(){
		add.setOnClickListener(this);
		confrim.setOnClickListener(this);
	}
	private void initView(){
		address = (TextView) findViewById(R.id.address);
		mListView = (ListView) findViewById(R.id.list_confirm);
		sum = (TextView) findViewById(R.id.tv_confirm_sum);
		add = (ImageButton) findViewById(R.id.ib_confirm_addadr);
		confrim = (Button) findViewById(R.id.bt_confirm);
		View view = getLayoutInflater().inflate(R.layout.list_confirm_head, null,false);
		shopName = (TextView) view.findViewById(R.id.tv_confirm_shopname);
		// initView runs before setAdapter in onCreate, so the header is added first, as older
		// ListView versions require; passing false keeps the shop-name header from being
		// selectable.
		mListView.addHeaderView(view, null, false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_confirm_addadr:
			Intent intent = new Intent(this,SelectAddressActivity.class);
			startActivityForResult(intent, ADDRESS_SELECT);
			
			break;
		case R.id.bt_confirm:
			  
			 RequestParams params = new RequestParams();

			 OrdersMVo vo = new OrdersMVo();
			 vo.setStoreId(cart.getStoreId());
			 vo.setStoreName(cart.getStoreName());
			 // The payment code, shipping fee, detail id and category id are fixed values rather
			 // than taken from the cart.
			 vo.setPaymentCode("offline");			
			 // addressid is 0 if no address has been chosen yet.
			 vo.setAddressId(addressid);
			 // Amounts go in cents, as the order screens read them: a total of 79.9 is sent as 7990.
			 vo.setGoodsAmount(Math.round(cart.getTotal_price() * 100));
			 vo.setOrderAmount(Math.round(cart.getTotal_price() * 100));
			 vo.setShippingFee(0);
			 vo.setOrderMessage("");
			 vo.setOrderFrom(1);
			 List<OrderPrdsVo> prds = new ArrayList<OrderPrdsVo>();
			 List<HyPrdPrdMVo> list =mHyPrdPrdMVos;
			 for (int i = 0; i < list.size(); i++) {
				 OrderPrdsVo order = new OrderPrdsVo();
				 order.setPrdMId(list.get(i).getPrdMId());
				 order.setPrdDId(1);
				 // String concatenation turns a null spec into the text null.
				 order.setSpecValue(list.get(i).getSpecVo()+"");
				 order.setPrdName(list.get(i).getPrdMName());
				 // in cents, as the amounts: "39.5" is sent as 3950
				 order.setPrdPrice(Math.round(Float.parseFloat(list.get(i).getPrdMPrice()) * 100));
				 order.setPrdImage(list.get(i).getPrdImage());
				 order.setPrdNum(list.get(i).getCount());
				 order.setPrdCateId(1);
				 prds.add(order);
			}
			 vo.setPrdMs(prds);
			 // fastjson writes the whole order, which travels as the single form field v.
			 String json = JSON.toJSONString(vo);
			 params.put("v", json);
			 postNetwork(commitUrl, params, commitUrl);
							
		default:
				break;
		}
	}
	
	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,
			Object data) throws JSONException {
		if(tag.equals(commitUrl)){
			// Only a zero code moves on to the success screen; other codes go straight to the
			// superclass.
			if(code == 0){
				Toast.makeText(ConfirmActivity.this, "提交订单成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this,SuccessActivity.class);
				// The server refuses an order with no address, so these are the picked one's.
				intent.putExtra("name", name);
				intent.putExtra("price", price);
				intent.putExtra("address", addr);
				intent.putExtra("phone", phone);
				// getJSONObject and getInt throw JSONException if data or orderId is missing, and
				// the success screen is then not started.
				intent.putExtra("orderId", respanse.getJSONObject("data").getInt("orderId"));
				startActivity(intent);

			}
		}
		super.parseJson(code, respanse, tag, pos, data);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is accepted only when resultCode is 500; requestCode is not checked, and data
		// is then expected to be non-null. A back carries no name, so its placeholder shows alone.
		if (resultCode == ADDRESS_SELECT){
			addr = data.getStringExtra("address");
			name = data.getStringExtra("name");
			phone = data.getStringExtra("phone");
			// An absent id falls back to 0, the same value as no choice.
			addressid = data.getIntExtra("id", 0);
			address.setText(name == null ? addr : addr+" "+name+" "+phone);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	class ViewHolder{
		TextView clotheName,clothePrice,clotheSpc,count;
		ImageView clothePic;
	}
	class ConfirmAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<HyPrdPrdMVo> hyPrdPrdMVos;
		/**
		 * Keeps the caller's list rather than a copy, so items added to mHyPrdPrdMVos are the ones
		 * this adapter shows.
		 */
		public ConfirmAdapter(Context context,List<HyPrdPrdMVo> hyPrdPrdMVos){
			this.inflater = LayoutInflater.from(context);
			this.hyPrdPrdMVos = hyPrdPrdMVos;
		}
		@Override
		public int getCount() {
			return hyPrdPrdMVos.size();
		}

		@Override
		public Object getItem(int position) {
			return hyPrdPrdMVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				HyPrdPrdMVo hyPrdPrdMVo = hyPrdPrdMVos.get(position);
				if (convertView==null){
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.activity_confirm_item, null, false);
					holder.clotheName = (TextView) convertView.findViewById(R.id.list_item_goodsname);
					holder.clothePrice = (TextView) convertView.findViewById(R.id.list_item_price);
					holder.clotheSpc = (TextView) convertView.findViewById(R.id.list_item_spec);
					holder.count = (TextView) convertView.findViewById(R.id.tv_confirm_count);
					holder.clothePic  = (ImageView) convertView.findViewById(R.id.list_item_clothe);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.clotheName.setText(hyPrdPrdMVo.getPrdMName());
				holder.clothePrice.setText(hyPrdPrdMVo.getPrdMPrice());
				holder.clotheSpc.setText(hyPrdPrdMVo.getSpecVo());
				holder.count.setText(hyPrdPrdMVo.getCount()+"");
				// The tag carries the image URL of the row being bound, set before the load starts
				// for this recycled view.
				holder.clothePic.setTag(hyPrdPrdMVo.getPrdImage());
				iconfromNetwork(holder.clothePic, hyPrdPrdMVo.getPrdImage());
				return convertView;
		}
		
	}
	

	
}
