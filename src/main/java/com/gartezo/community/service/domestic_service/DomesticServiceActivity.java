/*
 * Presents six service tiles and opens ProviderActivity for whichever is tapped. Each tile's
 * listener sends two int extras: position, which ProviderActivity uses to pick its title and
 * decide whether to load, and type, which it formats into the provider list request URL.
 */
package com.gartezo.community.service.domestic_service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

/**
 * 家政服务
 */
public class DomesticServiceActivity extends BackActivity {

    /**
     * Kept as fields only so initView can wire each tile; nothing reads them afterwards.
     */
    private LinearLayout llBaojie, llWeixiu, llBaomu, llChushi, llSongshui, llMeijia;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domestic_service);
        // initView must follow setContentView, because findViewById returns null until the layout
        // is inflated and the setOnClickListener calls would then throw.
        initView();
    }


    private void initView() {
        llBaojie = (LinearLayout) findViewById(R.id.ll_baojie);
        llWeixiu = (LinearLayout) findViewById(R.id.ll_weixiu);
        llBaomu = (LinearLayout) findViewById(R.id.ll_baomu);
        llChushi = (LinearLayout) findViewById(R.id.ll_chushi);
        llSongshui = (LinearLayout) findViewById(R.id.ll_songshui);
        llMeijia = (LinearLayout) findViewById(R.id.ll_meijia);

        // The tiles form a fixed table: position runs 0 to 5 in the order below, and type is five
        // times one more than position, so ll_weixiu sends position 1 and type 10.
        // ProviderActivity only sets a title and loads data for positions 0 to 5, so a new tile
        // needs a matching branch there too.
        llBaojie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DomesticServiceActivity.this, ProviderActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });

        llWeixiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DomesticServiceActivity.this, ProviderActivity.class);
                intent.putExtra("position", 1);
                intent.putExtra("type", 10);
                startActivity(intent);
            }
        });

        llBaomu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DomesticServiceActivity.this, ProviderActivity.class);
                intent.putExtra("position", 2);
                intent.putExtra("type", 15);
                startActivity(intent);
            }
        });

        llChushi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DomesticServiceActivity.this, ProviderActivity.class);
                intent.putExtra("position", 3);
                intent.putExtra("type", 20);
                startActivity(intent);
            }
        });

        llSongshui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DomesticServiceActivity.this, ProviderActivity.class);
                intent.putExtra("position", 4);
                intent.putExtra("type", 25);
                startActivity(intent);
            }
        });

        llMeijia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DomesticServiceActivity.this, ProviderActivity.class);
                intent.putExtra("position", 5);
                intent.putExtra("type", 30);
                startActivity(intent);
            }
        });
    }
}
