/*
 * Static about screen: it sets the action bar title to 关于“邻见邻爱” and shows a fixed layout with no
 * further logic.
 */
package com.gartezo.community.cuser;

import android.os.Bundle;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

public class CustomerDealActivity extends BackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle("关于“邻见邻爱”");
        setContentView(R.layout.activity_customer_deal);
    }
}
