/*
 * Supplies the second-hand pager with a new SecondHandListFragment for each entry in the
 * activity's handTitles, using the same array for page titles and page count. Each fragment gets a
 * "type" argument, which it later sends as handClass.
 */
package com.gartezo.community.service.second_hand;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

/**
 * One SecondHandListFragment per title in the activity's handTitles.
 */
class SecondHandPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Read on every call, so the titles and count follow the activity's current handTitles array.
     */
    private SecondHandActivity activity;

    public SecondHandPagerAdapter(SecondHandActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // 生成PagerAdapter的标题
        return activity.handTitles[position];
    }


    @Override
    public int getCount() {
        // 返回Pager的数量
        return activity.handTitles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回POSITION_NONE，强迫重建所有页面
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // 生成并将对应在Pager中显示的Fragment传递出去
        SecondHandListFragment fragment = new SecondHandListFragment();

        Bundle bundle = new Bundle();
        // Position n maps to class 5n for positions 0 to 11; for example, position 3 gives 15. A
        // higher position gets no "type" key, which the fragment's getInt reads as 0.
        if (position == 0) {
            bundle.putInt("type", 0);
        } else if (position == 1) {
            bundle.putInt("type", 5);
        } else if (position == 2) {
            bundle.putInt("type", 10);
        } else if (position == 3) {
            bundle.putInt("type", 15);
        } else if (position == 4) {
            bundle.putInt("type", 20);
        } else if (position == 5) {
            bundle.putInt("type", 25);
        } else if (position == 6) {
            bundle.putInt("type", 30);
        } else if (position == 7) {
            bundle.putInt("type", 35);
        } else if (position == 8) {
            bundle.putInt("type", 40);
        } else if (position == 9) {
            bundle.putInt("type", 45);
        } else if (position == 10) {
            bundle.putInt("type", 50);
        } else if (position == 11) {
            bundle.putInt("type", 55);
        }

        fragment.setArguments(bundle);

        return fragment;
    }
}
