/*
 * Shows an order confirmation built entirely from intent extras: the contact name and phone, the
 * delivery address, the price text and an order id. The check button opens MyOrderDetailActivity
 * with that order id, and the back button starts TabMainActivity. Nothing here is fetched from the
 * network, so the screen shows exactly what the caller passed in.
 */
package com.gartezo.community.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.TabMainActivity;
import com.gartezo.community.cuser.MyOrderDetailActivity;
import com.gartezo.community.domain.Cart;

public class SuccessActivity extends BackActivity {
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_price;
    private Button checkOrder;
    private Button back;
    private String name;
    private String addr;
    private String phone;
    private String price;
    private Cart cart;
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_activiey);
        setTitle("返回");
        // Extras are read as Serializable and cast, so a value that is not a String throws
        // ClassCastException; a missing extra stays null and appears as the text null in the
        // labels built below.
        name = (String) getIntent().getSerializableExtra("name");
        addr = (String) getIntent().getSerializableExtra("address");
        phone = (String) getIntent().getSerializableExtra("phone");
        price = (String) getIntent().getSerializableExtra("price");
        // Defaults to 0 when the extra is absent, and that 0 is then passed on unchanged to the
        // detail screen.
        orderId = getIntent().getIntExtra("orderId",0);
        initView();
    }

    private void initView() {
        checkOrder = (Button) findViewById(R.id.tv_success_check);
        back = (Button) findViewById(R.id.tv_success_back);
        tv_name = (TextView) findViewById(R.id.tv_contacter);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_price = (TextView) findViewById(R.id.tv_pay);
        // Name and phone share one line after the receiver label, separated by a single space.
        tv_name.setText("收货人：" + name + " " + phone);
        tv_address.setText("收货地址：" + addr);
        tv_price.setText(price);
        checkOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessActivity.this, MyOrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				Intent intent = new Intent(SuccessActivity.this, TabMainActivity.class);
				startActivity(intent);
            }
        });
    }
}
