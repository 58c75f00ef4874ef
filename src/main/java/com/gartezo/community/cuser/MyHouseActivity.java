/*
 * Lists the current user's rooms from the server and opens a room's detail screen when a row is
 * tapped. onCreate sends one request whose URL is also its tag. parseJson, called back with that
 * tag, refills mData and refreshes LiftRoomAdapter. The adapter reads mData directly, so the rows
 * and the click handler index the same list.
 */
package com.gartezo.community.cuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.domain.LifeRoomMVo;
import com.gartezo.community.service.shortRent.ShortRentDetailActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHouseActivity extends BackActivity {

	private ListView mListView;
	private LiftRoomAdapter liftRoomAdapter;
	/**
	 * The user id is read when the activity object is built, so MyApp.cuser must already be set by
	 * then. lastId is fixed at 99999999, so only that one page is ever asked for.
	 */
	private String roomUrlFormat = CommonUtil.HOST_API + "/life/room/list?userId="
			+ MyApp.cuser.getUserId() + "&lastId=99999999";
	private List<LifeRoomMVo> mData = new ArrayList<LifeRoomMVo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_house);
		setTitle("我的房源");
		// URL and tag are the same string, and parseJson compares the tag against it to claim the
		// response.
		getNetwork(roomUrlFormat, roomUrlFormat);
		mListView = (ListView) findViewById(R.id.lv_item);
		liftRoomAdapter = new LiftRoomAdapter();
		mListView.setAdapter(liftRoomAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(MyHouseActivity.this, ShortRentDetailActivity.class);
				// position indexes mData, the same list the adapter counts, so the tapped row and
				// the room id match.
				it.putExtra("roomId", mData.get(position).getRoomId());
				startActivity(it);
			}
		});
	}

	@Override
	public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data)
			throws JSONException {
		// Responses with other tags are ignored. On a non-zero code the previous rows stay and
		// only an error is shown.
		if (tag.equals(roomUrlFormat)) {
			hideProgressDialog();
			if (code == 0) {
				// Clearing before addAll makes a repeated response replace the rows rather than
				// append duplicates.
				mData.clear();
				List<LifeRoomMVo> jsonArrayList = JsonUtil.parseArray(reponse, LifeRoomMVo.class);
				mData.addAll(jsonArrayList);
				liftRoomAdapter.notifyDataSetChanged();

			} else {
				showErrorMsg(code, reponse);
			}

		}
	}

	private class LiftRoomAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final LifeRoomMVo data = (LifeRoomMVo) getItem(position);
			ViewHolder holder = null;
			// Rows are recycled: a reused convertView already carries its ViewHolder as tag, so
			// the findViewById lookups run once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_short_rent_list_item,
						parent, false);
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_large = (TextView) convertView.findViewById(R.id.tv_large);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(data.getRoomTitle());
			holder.tv_large.setText(data.getRoomArea());
			holder.tv_address.setText(data.getAreaInfo());
			holder.tv_price.setText(data.getRentPrice());
			// Only the first image is shown, so each room is expected to have at least one. The
			// thumbnail size comes from the image view's current width.
			iconfromNetwork(holder.iv_image, CommonUtil.makeSmallUrlSquare(data.getRoomImages()
					.get(0).getUrl(), holder.iv_image.getWidth()));
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_large;
		TextView tv_address;
		TextView tv_price;
	}
}
