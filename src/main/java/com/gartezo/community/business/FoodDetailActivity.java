/*
 * Reads the dish from the food extra, which must be present, and fills the title, name, price and
 * picture from it. The price is wrapped in text, so a price of 12 shows as ￥12元/份.
 */
package com.gartezo.community.business;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.FbFood;

/** One dish of a food shop: its picture, name and price. */
public class FoodDetailActivity extends BackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail);
		FbFood food = (FbFood) getIntent().getSerializableExtra("food");
		getActionBar().setTitle(food.getFoodName());
		((TextView) findViewById(R.id.tv_foodname)).setText(food.getFoodName());
		((TextView) findViewById(R.id.tv_foodprice)).setText("￥" + food.getPrice() + "元/份");
		iconfromImageNetwork((ImageView) findViewById(R.id.iv_foodPic), food.getImage());
	}
}
