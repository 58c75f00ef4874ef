/*
 * Measures a ListView to the full height of its rows, so it can sit inside a scroll view and show
 * all of them.
 */
package com.gartezo.community.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list that shows all of its rows, to sit inside a scroll view. */
public class ScrollListView extends ListView {

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold makes ListView measure every row;
		// the shift by 2 is needed because the top two bits carry the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
