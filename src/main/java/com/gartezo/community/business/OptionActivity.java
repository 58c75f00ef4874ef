/*
 * Lets a user pick a spec and a quantity for one product passed in the intent as "mClothesVo",
 * then saves it to the local database. initView must run before initData, option and linsener,
 * because they all use the views it finds. Up to eight fixed text views act as spec choices, and a
 * tap marks one and stores its value on the product. Confirming adds a store row if no stored
 * store has the same name. It then updates the product row with that name, or inserts a full row
 * if none exists, and closes the screen.
 */
package com.gartezo.community.business;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.HyPrdPrdMVo;
import com.gartezo.community.domain.SpecVo;
import com.gartezo.community.util.DateBaseDAO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OptionActivity extends BackActivity implements View.OnClickListener {

	private ImageButton close;
	private TextView pop_clothename;
	private TextView pop_clotheprice;
	private ImageView pop_clothe_img;
	private ImageButton pop_plus;
	private ImageButton pop_subtraction;
	private EditText num;
	private Button sure;
	/**
	 * The product comes from the intent. Its spec field is changed here to the chosen spec and is
	 * read again when saving.
	 */
	private HyPrdPrdMVo mClothesVo;
	private ContentValues values;
	private DisplayImageOptions mOptions;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;

	/**
	 * This stays true unless a stored store name matches this product's store, and it decides
	 * whether a store row is inserted.
	 */
	private boolean isFirst = true;
	/**
	 * This becomes true when any stored product name matches, which makes the save an update
	 * instead of an insert.
	 */
	private boolean isSame = false;
	/**
	 * This is the quantity shown in num, starting at 1. The buttons change it but typing in the
	 * field does not, and saving reads the field text rather than this value.
	 */
	private int count = 1;
	private int specIndex = 0;
	private List<TextView> tvSpecList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);
		initView();
		Intent intent = getIntent();
		mClothesVo = (HyPrdPrdMVo) intent.getExtras().getSerializable("mClothesVo");
		initData();
		option();
		linsener();
	}

	private void initData() {
		// There are eight fixed spec slots, so the spec list may hold at most eight values. They
		// fill the slots in order, and the first one is preselected and stored on the item.
		tvSpecList = new ArrayList<TextView>();
		tvSpecList.add(tv1);
		tvSpecList.add(tv2);
		tvSpecList.add(tv3);
		tvSpecList.add(tv4);
		tvSpecList.add(tv5);
		tvSpecList.add(tv6);
		tvSpecList.add(tv7);
		tvSpecList.add(tv8);

		for (int i = 0; i < mClothesVo.getSpecVoList().size(); i++) {
			String str = mClothesVo.getSpecVoList().get(i).getSpecValue();
			tvSpecList.get(i).setText(str);
			tvSpecList.get(i).setBackgroundResource(R.drawable.pop_tv_stroke);
			if (i == 0) {
				tvSpecList.get(i).setTextColor(Color.RED);
				tvSpecList.get(i).setSelected(true);
				mClothesVo.setSpecVo(str);
			} else {
				tvSpecList.get(i).setBackgroundResource(R.drawable.pop_tv_stroke);
				tvSpecList.get(i).setSelected(false);
			}

		}
	}

	private void linsener() {
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		tv6.setOnClickListener(this);
		tv7.setOnClickListener(this);
		tv8.setOnClickListener(this);
		pop_plus.setOnClickListener(this);
		pop_subtraction.setOnClickListener(this);
		sure.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	private void option() {
		pop_clothename.setText(mClothesVo.getPrdMName());
		pop_clotheprice.setText(mClothesVo.getPrdMPrice());
		num.setText(String.valueOf(count));
		pop_clothe_img.setTag(mClothesVo.getPrdImage());
		// This image uses RGB_565 and a 300 ms fade-in, unlike the list screens.
		mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imagefromNetwork(pop_clothe_img, pop_clothe_img.getTag().toString(), mOptions);
	}

	private void initView() {
		close = (ImageButton) findViewById(R.id.ib_option_close);
		pop_clothename = (TextView) findViewById(R.id.tv_pop_clothename);
		pop_clotheprice = (TextView) findViewById(R.id.tv_pop_clotheprice);
		pop_clothe_img = (ImageView) findViewById(R.id.iv_pop_clothe_img);
		pop_plus = (ImageButton) findViewById(R.id.list_item_plus);
		pop_subtraction = (ImageButton) findViewById(R.id.list_item_subtraction);
		sure = (Button) findViewById(R.id.bt_pop_sure);
		num = (EditText) findViewById(R.id.et_option_num);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv8 = (TextView) findViewById(R.id.tv8);
	}

	/**
	 * Marks the slot at position red and selected and resets the others to black, across only as
	 * many slots as there are specs. It returns position unchanged so a caller can highlight a
	 * slot and set specIndex in one step.
	 */
	private int convert(int position) {
		List<SpecVo> specVoList = mClothesVo.getSpecVoList();
		for (int i = 0; i < specVoList.size(); i++) {
			if (i == position) {
				tvSpecList.get(i).setTextColor(Color.RED);
				tvSpecList.get(i).setBackgroundResource(R.drawable.pop_tv_stroke);
				tvSpecList.get(i).setSelected(true);
			} else {
				tvSpecList.get(i).setTextColor(Color.BLACK);
				tvSpecList.get(i).setBackgroundResource(R.drawable.pop_tv_stroke);
				tvSpecList.get(i).setSelected(false);
			}

		}
		return position;
	}

	@Override
	public void onClick(View v) {
		// a slot past the product's specs is empty and picks nothing
		if (tvSpecList.indexOf(v) >= mClothesVo.getSpecVoList().size()) {
			return;
		}
		// Buttons are not in tvSpecList, so indexOf gives -1 and they pass the check above.
		// Tapping the slot at index 3 of a product with two specs returns early instead.
		switch (v.getId()) {
		case R.id.ib_option_close: {
			finish();
			break;
		}
		case R.id.tv1: {
			Log.i("tag", "-----------");
			// Each slot case highlights its own slot and stores its spec value. The index is the
			// slot number minus one.
			specIndex = convert(0);
			mClothesVo.setSpecVo(mClothesVo.getSpecVoList().get(specIndex).getSpecValue());
			break;
		}
		case R.id.tv2: {
			specIndex = convert(1);
			mClothesVo.setSpecVo(mClothesVo.getSpecVoList().get(specIndex).getSpecValue());
			break;
		}

		case R.id.tv3: {
			specIndex = convert(2);
			mClothesVo.setSpecVo(mClothesVo.getSpecVoList().get(specIndex).getSpecValue());
			break;
		}

		case R.id.tv4: {
			specIndex = convert(3);
			mClothesVo.setSpecVo(mClothesVo.getSpecVoList().get(specIndex).getSpecValue());
			break;
		}

		case R.id.tv5: {
			specIndex = convert(4);
			mClothesVo.setSpecVo(mClothesVo.getSpecVoList().get(specIndex).getSpecValue());
			break;
		}

		case R.id.tv6: {
			specIndex = convert(5);
			mClothesVo.setSpecVo(mClothesVo.getSpecVoList().get(specIndex).getSpecValue());
			break;
		}

		case R.id.tv7: {
			specIndex = convert(6);
			mClothesVo.setSpecVo(mClothesVo.getSpecVoList().get(specIndex).getSpecValue());
			break;
		}

		case R.id.tv8: {
			specIndex = convert(7);
			mClothesVo.setSpecVo(mClothesVo.getSpecVoList().get(specIndex).getSpecValue());
			break;
		}

		case R.id.bt_pop_sure: {
			// 数据库的操作
			DateBaseDAO dao = new DateBaseDAO(this);
			// an emptied quantity field counts as 0, as the minus button can set
			String typed = num.getText().toString().trim();
			int amount = typed.isEmpty() ? 0 : Integer.parseInt(typed);
			// 对store的添加和查询更新
			Cursor sCursor = dao.query("store", null, null, null, null, null, null);
			while (sCursor.moveToNext()) {
				String storeName = sCursor.getString(sCursor.getColumnIndex("storename"));

				// A null name in any row ends the save without writing anything or closing the
				// screen.
				if (storeName == null) {
					return;
				}
				if (storeName.equals(mClothesVo.getStore().getStoreName())) {
					isFirst = false;
				}
			}
			sCursor.close();
			// A new store row is keyed by the store id, with the name alongside.
			if (isFirst) {
				values = new ContentValues();
				values.put("_id", mClothesVo.getStore().getStoreId());
				values.put("storename", mClothesVo.getStore().getStoreName());
				dao.insert("store", values);
			}
			// 对clothe的添加更新

			Cursor cCursor = dao.query("clothe", null, null, null, null, null, null);
			while (cCursor.moveToNext()) {
				String prdmname = cCursor.getString(cCursor.getColumnIndex("prdmname"));

				if (prdmname == null) {
					return;
				}

				if (prdmname.equals(mClothesVo.getPrdMName())) {
					isSame = true;
				}

			}
			cCursor.close();

			// Rows are matched by product name only, not by spec. A product saved before under one
			// spec gets its count and spec overwritten, not a second row.
			if (isSame) {
				values = new ContentValues();

				// The count is replaced, not added to: saving 2 over a stored 3 leaves 2.
				values.put("prdcount", amount);
				String specValue = mClothesVo.getSpecVo();
				// The spec column is written only when a spec was chosen, so a product with no
				// specs leaves it as stored.
				if (specValue != null) {
					values.put("prdspec", specValue);
				}

				dao.update("clothe", values, "prdmname=?", new String[] { "" + mClothesVo.getPrdMName() });
			} else {
				values = new ContentValues();
				// The row id is the product id, and the store id, name and image are copied into
				// the row.
				values.put("_id", mClothesVo.getPrdMId());
				values.put("storeid", mClothesVo.getStore().getStoreId());
				values.put("storename", mClothesVo.getStore().getStoreName());
				values.put("prdmname", mClothesVo.getPrdMName());
				values.put("prdmprice", mClothesVo.getPrdMPrice());
				values.put("prdimage", mClothesVo.getPrdImage());
				values.put("prdcount", amount);
				String specValue = mClothesVo.getSpecVo();
				if (specValue != null) {
					values.put("prdspec", specValue);
				}
				dao.insert("clothe", values);
			}

			// The database is closed before the screen finishes.
			dao.close();
			finish();
			break;
		}
		case R.id.list_item_subtraction: {
			// The minus button never takes the count below 0.
			if (count > 0) {
				count--;
				num.setText(String.valueOf(count));
			}
		}
			break;

		case R.id.list_item_plus: {
			// The plus button has no upper bound.
			count++;
			num.setText(String.valueOf(count));
		}
			break;
		}
	}
}
