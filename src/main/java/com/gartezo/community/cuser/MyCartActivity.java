/*
 * Screen that only shows the activity_my_cart layout; it sets no title and makes no request.
 */
package com.gartezo.community.cuser;

import android.os.Bundle;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

public class MyCartActivity extends BackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
    }
}
