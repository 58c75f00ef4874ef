/*
 * A clickable view holding one boolean. performClick flips it, tells the optional listener, then
 * runs the normal click handling; setToggleState changes it silently.
 */
package com.gartezo.community.combine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a tap flips it and tells the listener; the screen sets its background. */
public class SlideButton extends View {

	private boolean toggleState;
	private OnToggleStateChangeListener listener;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * Sets the state without calling the listener and without touching the background, which the
	 * caller sets through setSwitchBG.
	 */
	public void setToggleState(boolean on) {
		toggleState = on;
	}

	public void setSwitchBG(int drawableRes) {
		setBackgroundResource(drawableRes);
	}

	public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		toggleState = !toggleState;
		if (listener != null)
			listener.onToggleStateChange(toggleState);
		return super.performClick();
	}
}
