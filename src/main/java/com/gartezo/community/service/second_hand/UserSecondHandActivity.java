/*
 * Shows one user's second-hand listings by hosting a SecondHandListFragment in its user mode. The
 * user id and name come from the intent under PARAM_ID and PARAM_NAME. They are passed on as
 * fragment arguments, and the fragment is added to R.id.container when the screen is created.
 */
package com.gartezo.community.service.second_hand;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

/**
 * @Description: 二手冒泡界面
 * @FileName: com.gartezo.community.service.second_hand.UserSecondHandActivity
 */
public class UserSecondHandActivity extends BackActivity{

    /**
     * Callers put the user id under this key; a missing id becomes 0.
     */
    public static final String PARAM_ID = "ID";
    public static final String PARAM_NAME = "USERNAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_second_hand);
        Bundle bundle = new Bundle();
        int userId = getIntent().getIntExtra(PARAM_ID,0);
        String userName = getIntent().getStringExtra(PARAM_NAME);

        SecondHandListFragment listFragment = new SecondHandListFragment();
        // The list type, id and name travel to the fragment through its arguments bundle, under
        // the keys mType, userId and userName.
        bundle.putSerializable("mType", SecondHandListFragment.Type.user);
        bundle.putInt("userId",userId);
        bundle.putString("userName",userName);
        listFragment.setArguments(bundle);
        FragmentManager mFragMgr = getFragmentManager();
        FragmentTransaction ft = mFragMgr.beginTransaction();
        Log.d("",ft == null ? "is null" : "is good");
        // The fragment is added, not replaced, into the container, with a fixed tag for later
        // lookup.
        ft.add(R.id.container, listFragment, "所有冒泡");
        ft.commit();
    }
}
