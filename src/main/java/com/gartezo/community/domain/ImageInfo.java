/*
 * A serializable wrapper around one URL string, so it can sit inside other serializable beans and
 * lists.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

/** A picture the server keeps, by its URL. */
public class ImageInfo implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
