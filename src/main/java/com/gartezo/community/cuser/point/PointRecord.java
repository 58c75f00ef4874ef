/*
 * Lists the first page of point history entries, each with its category name, date and amount, and
 * shows the sum of the amounts above the list. onCreate makes the only request. parseJson copies
 * the parsed entries into mData, adds them into count and attaches a new adapter that reads from
 * mData.
 */
package com.gartezo.community.cuser.point;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.ScoreHistoryVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointRecord extends BackActivity {

	private ListView lv_point_history;
	private TextView tv_point_history;

	private List<ScoreHistoryVo> mData = new ArrayList<ScoreHistoryVo>();

	/**
	 * Only page 1 is requested, and the URL is also the request tag.
	 */
	private String pointHistory = CommonUtil.HOST + "/v2/scores/history?pageNo=1";

	private PointHistoryAdapter mAdapter;
	/**
	 * Running total kept as a float, so the header shows a decimal part. For example, amounts 5
	 * and 10 display as "15.0".
	 */
	private float count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_point_record);
		lv_point_history = (ListView) findViewById(R.id.lv_point_history);
		tv_point_history = (TextView) findViewById(R.id.tv_point_history);

		getNetwork(pointHistory, pointHistory);

	}

	@Override
	public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
		if (tag.equals(pointHistory)) {
			hideProgressDialog();
			if (code == 0) {

				List<ScoreHistoryVo> jsonArrayList = JsonUtil.parseArray(reponse,ScoreHistoryVo.class);

				mData.clear();
				mData.addAll(jsonArrayList);

				// Adds each entry's amount onto count, which starts at 0 when the activity is
				// created.
				for (int i = 0; i < mData.size(); i++) {
					count += mData.get(i).getAmount();
				}

				tv_point_history.setText("" + count);

				// A new adapter is made for each successful reply. It holds no list of its own and
				// reads mData on every call.
				mAdapter = new PointHistoryAdapter();
				mAdapter.notifyDataSetChanged();
				lv_point_history.setAdapter(mAdapter);

			} else {
				showErrorMsg(code, reponse);
			}
		}
	}

	private class PointHistoryAdapter extends BaseAdapter {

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
			ScoreHistoryVo data = (ScoreHistoryVo) getItem(position);

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_point_record_item, parent, false);

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(data.getTradeCategoryName());

			holder.tv_time.setText(data.getTradeDate());

			// The amount is shown after a leading plus sign.
			holder.tv_point.setText("+" + data.getAmount());

			return convertView;
		}

	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_point;
	}
}
