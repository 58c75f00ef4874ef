package com.gartezo.community.tweet;

import android.view.View;

import com.gartezo.community.util.ImageLoadTool;

/** The picture area of a tweet or an item (see ContentAreaImages). */
public class ContentArea extends ContentAreaImages {

	public ContentArea(View convertView, View.OnClickListener onClickImage, ImageLoadTool imageLoadTool, int pxImageWidth) {
		super(convertView, onClickImage, imageLoadTool, pxImageWidth);
	}
}
