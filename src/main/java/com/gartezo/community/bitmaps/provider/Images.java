/*
 * Holds two fixed arrays of image URL strings, one of full images and one of thumbnails; here both
 * list the same two entries in the same order.
 */
package com.gartezo.community.bitmaps.provider;

/**
 * Image url Provider
 *
 */

public class Images {
	
	public final static String[] imageUrls = new String[] {
		"http://www.sinaimg.cn/dy/slidenews/4_img/2015_12/704_1579348_472807.jpg","http://www.sinaimg.cn/dy/slidenews/4_img/2015_12/704_1579349_914038.jpg"
	};
	
	public final static String[] imageThumbUrls = new String[] {
		"http://www.sinaimg.cn/dy/slidenews/4_img/2015_12/704_1579348_472807.jpg","http://www.sinaimg.cn/dy/slidenews/4_img/2015_12/704_1579349_914038.jpg"
	};

}
