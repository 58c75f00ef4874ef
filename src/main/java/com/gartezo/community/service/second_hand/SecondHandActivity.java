/*
 * Hosts tabbed second-hand listings: the tab strip is linked to a ViewPager whose pages come from
 * SecondHandPagerAdapter, and the tab titles come from a string array resource.
 */
package com.gartezo.community.service.second_hand;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.third.WechatTab;

public class SecondHandActivity extends BackActivity {

    private WechatTab tabs;
    ViewPager pager;
    String[] handTitles;
    private SecondHandPagerAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hand);
        this.setTitle("闲置二手");

        handTitles = getResources().getStringArray(R.array.hand_title);

        pager= (ViewPager)findViewById(R.id.pagerFragmentProgram);
        tabs= (WechatTab)findViewById(R.id.tabs);
        // Uses the platform fragment manager, not the support library one.
        adapter = new SecondHandPagerAdapter(this,  getFragmentManager());


        pager.setAdapter(adapter);
        // The adapter is already set on the pager, so the tabs can be built from its pages.
        tabs.setViewPager(pager);
    }
}
