/*
 * Puts every row of a ListAdapter into one horizontal LinearLayout inside a HorizontalScrollView.
 * All rows exist at once and none is recycled.
 */
package com.gartezo.community.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A list that lays its adapter's rows side by side and scrolls sideways. */
public class HorizontialListView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	/**
	 * Rebuilds all the rows whenever the adapter reports a change.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its later changes no longer rebuild this view.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		row.removeAllViews();
		// A new view is made for each row, with no convertView, because removeAllViews has already
		// dropped the old ones.
		for (int i = 0; i < adapter.getCount(); i++)
			row.addView(adapter.getView(i, null, row));
	}
}
