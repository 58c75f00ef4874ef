/*
 * Lists the user's saved addresses and returns the tapped one to the calling screen as the
 * activity result. The list is fetched on every resume, replaced as a whole in parseJson, and
 * drawn by AddressAdapter, which reads the mData field on each call. A tap puts the row's address
 * text, contact name, displayed phone and address id into the result intent and finishes. Leaving
 * by the back key or the home icon returns only a placeholder address string under the same result
 * code. The action_more menu item opens AddAdrActivity to create an address.
 */
package com.gartezo.community.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.AddressVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends BackActivity {
	/**
	 * The request URL also serves as its own tag, which parseJson compares with equals.
	 */
	private String url = CommonUtil.HOST_API+"/address/public?lastId=999999";
	private List<AddressVo> mData = new ArrayList<AddressVo>();
	private AddressAdapter mAdapter;
	/**
	 * Result code 500 is sent both for a pick and for a back-out; callers tell them apart by the
	 * extras, since a back-out carries no name, phone or id.
	 */
	private int ADDRESS_SELECT=500;
	/**
	 * Row whose check mark was shown last, so that a new tap can hide it before showing its own.
	 */
	private View mPreClickView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);

		mAdapter = new AddressAdapter();
		ListView mListView = (ListView) findViewById(R.id.lv_select_address);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPreClickView != null) {
					mPreClickView.findViewById(R.id.selected).setVisibility(View.INVISIBLE);
				}
				mPreClickView = view;
				view.findViewById(R.id.selected).setVisibility(View.VISIBLE);
                Intent intent = new Intent();
                // Built the same way getView builds the row text: the area info, a space, then the
                // detailed address.
                intent.putExtra("address", mData.get(position).getAreaInfo()+" "+ mData.get(position).getAddressInfo());
                intent.putExtra("name",mData.get(position).getMemberName());
                // Returns the number the row shows: addressMobile when it is non-empty, else addressPhone.
                intent.putExtra("phone",((TextView) view.findViewById(R.id.phonenumber)).getText().toString());
                intent.putExtra("id",mData.get(position).getAddressId());
                setResult(ADDRESS_SELECT, intent);
        		finish();
			}

		});

	}

	/** Loads the addresses each time the screen shows, so one added in AddAdrActivity is listed. */
	@Override
	protected void onResume() {
		super.onResume();
		getNetwork(url, url);
	}

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Placeholder text the caller receives when no address was chosen.
        intent.putExtra("address", "请选择收货地址");
        setResult(ADDRESS_SELECT, intent);
        finish();
        super.onBackPressed();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_fragment_project, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_more) {
			Intent intent = new Intent(this, AddAdrActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == android.R.id.home) {
			// app icon in action bar clicked
			Intent intent = new Intent();
			intent.putExtra("address", "请选择收货地址");
			setResult(ADDRESS_SELECT, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,Object data) throws JSONException {
		if (url.equals(tag)) {
			if (code == 0) {
				// The list object is replaced rather than filled; the adapter still sees it
				// because it reads the field, not a copy.
				mData = JsonUtil.parseArray(respanse, AddressVo.class);
				mAdapter.notifyDataSetChanged();
			}
		}
		super.parseJson(code, respanse, tag, pos, data);
	}

	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids; the click handler looks rows up by position and does not use
			// this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and cached only for a fresh row; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SelectAddressActivity.this)
						.inflate(R.layout.list_address, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.phonenumber = (TextView) convertView
						.findViewById(R.id.phonenumber);
				holder.selector = (ImageView) convertView
						.findViewById(R.id.selected);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mData.get(position).getMemberName());
			holder.address.setText(mData.get(position).getAreaInfo() + " "+ mData.get(position).getAddressInfo());
			// getView is the only place that picks the number, and the click handler copies it
			// back from this TextView, so the row and the result always agree.
			String phone;
			if(mData.get(position).getAddressMobile()!=null && !mData.get(position).getAddressMobile().isEmpty() ){
                phone = mData.get(position).getAddressMobile();
            }
            else
            {
                phone = mData.get(position).getAddressPhone();
            }
            holder.phonenumber.setText(phone);
			return convertView;
		}

	}

	class ViewHolder {
		TextView name;
		TextView address;
		TextView phonenumber;
		ImageView selector;

	}
}
