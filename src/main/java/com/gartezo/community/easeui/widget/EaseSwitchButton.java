/*
 * Keeps one flag and a matching background. openSwitch and closeSwitch change both together, so
 * isSwitchOpen matches what these methods last showed.
 */
package com.gartezo.community.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gartezo.community.R;

/** An on/off switch that the screen sets; its background tells the state. */
public class EaseSwitchButton extends View {

	private boolean open;

	public EaseSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts closed, so a new switch reads false and shows the white background until it is
		// opened.
		closeSwitch();
	}

	public void openSwitch() {
		open = true;
		setBackgroundResource(R.drawable.slide_green_background);
	}

	public void closeSwitch() {
		open = false;
		setBackgroundResource(R.drawable.slide_white_background);
	}

	public boolean isSwitchOpen() {
		return open;
	}
}
