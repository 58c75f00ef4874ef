/*
 * Sets up the placeholder of an empty list from the number of rows and whether the last load
 * succeeded.
 */
package com.gartezo.community.widget;

import android.view.View;
import android.widget.TextView;

import com.gartezo.community.R;

/**
 * The view in place of an empty list (layout blank_view): hidden while there are rows, "no data"
 * after an empty answer, and an error that retries on a tap after a failure.
 */
public class BlankViewDisplay {

	public static void setBlank(int count, Object owner, boolean success, View blankLayout,
			View.OnClickListener retry) {
		if (count > 0) {
			blankLayout.setVisibility(View.GONE);
			return;
		}
		blankLayout.setVisibility(View.VISIBLE);
		TextView text = (TextView) blankLayout.findViewById(R.id.blankText);
		text.setText(success ? R.string.blank_no_data : R.string.blank_fail);
		// Only a failure turns the blank view into a retry button; after a success the listener
		// and clickability are cleared, so tapping "no data" does nothing.
		blankLayout.setOnClickListener(success ? null : retry);
		blankLayout.setClickable(!success);
	}
}
