/*
 * A 60-second CountDownTimer ticking each second. It keeps a button disabled and showing the
 * seconds left, then re-enables it with the label given to the constructor.
 */
package com.gartezo.community.common;

import android.os.CountDownTimer;
import android.widget.Button;

/** Counts down a minute on the button that asked for an SMS code, which stays disabled meanwhile. */
public class MyCountTimer extends CountDownTimer {

	private final Button button;
	private final String label;

	public MyCountTimer(Button button, String label) {
		super(60000, 1000);
		this.button = button;
		this.label = label;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// For example, 59500 ms left shows 59, because integer division drops the fraction.
		button.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(label);
	}

	/** Ends the count at once: the button can ask again. */
	public void stop() {
		cancel();
		onFinish();
	}
}
