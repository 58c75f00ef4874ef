/*
 * Shows a picture from a URL in an ImageView through Universal Image Loader, always with one fixed
 * set of options.
 */
package com.gartezo.community.util;

import android.widget.ImageView;

import com.gartezo.community.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads pictures into views through the app's image loader, a placeholder until they arrive. */
public class ImageLoadTool {

	/**
	 * One default image covers loading, failure and an empty URL; the image is cached both in
	 * memory and on disk.
	 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_image).showImageOnFail(R.drawable.ic_default_image)
			.showImageForEmptyUri(R.drawable.ic_default_image).cacheInMemory(true).cacheOnDisk(true).build();

	public void loadImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
