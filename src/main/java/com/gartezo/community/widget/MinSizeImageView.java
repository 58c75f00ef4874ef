/*
 * Behaves as a plain ImageView; only the constructor used when inflating from XML is defined.
 */
package com.gartezo.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The single picture of a tweet or an item. */
public class MinSizeImageView extends ImageView {

	public MinSizeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
