/*
 * A plain ImageView subclass that adds no behaviour, with only the constructor that layout
 * inflation uses.
 */
package com.gartezo.community.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The chat screens' image view. */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
