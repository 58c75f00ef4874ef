/*
 * Click listener storing either a Fragment or an Activity, whichever constructor was used; the
 * other field stays null and onClick reads neither.
 */
package com.gartezo.community.common;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

public class ClickSmallImage implements View.OnClickListener {
    private Fragment mFragment;
    private Activity mActivity;

    public ClickSmallImage(Fragment fragment) {
        mFragment = fragment;
    }
    public ClickSmallImage(Activity acti) {
        mActivity = acti;
    }

    @Override
    public void onClick(View view) {
    }
}
