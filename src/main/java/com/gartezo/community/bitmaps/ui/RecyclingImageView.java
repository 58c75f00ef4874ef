/*
 * A plain ImageView subclass with the two constructors, one for use from code and one for layout
 * inflation; it adds no behaviour of its own.
 */
package com.gartezo.community.bitmaps.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view of list rows and avatars. */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
