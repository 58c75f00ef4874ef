/*
 * A mutable serializable holder. Two instances with the same path are not equal, so compare them
 * by path.
 */
package com.gartezo.community.photopick;

import java.io.Serializable;

/** A picked photo: path is its URI string. */
public class ImageInfo implements Serializable {

	public String path;

	public ImageInfo(String path) {
		this.path = path;
	}
}
