package com.gartezo.community.domain;

import android.net.Uri;

import java.io.File;

public class PhotoData {
	Uri uri = Uri.parse("");
	String serviceUri = "";
	com.gartezo.community.photopick.ImageInfo mImageinfo;

	/**
	 * Takes both URIs from data; mImageinfo is the uri, as the photo picker hands a photo on.
	 */
	public PhotoData(PhotoDataSerializable data) {
		super();
		this.uri = Uri.parse(data.uriString);
		this.serviceUri = data.serviceUri;
		this.mImageinfo = new com.gartezo.community.photopick.ImageInfo(data.uriString);

	}

	/**
	 * serviceUri keeps its initial value and mImageinfo stays null.
	 */
	public PhotoData(File file) {
		super();
		this.uri = Uri.fromFile(file);
	}

	public PhotoData(File file, com.gartezo.community.photopick.ImageInfo info) {
		super();
		this.uri = Uri.fromFile(file);
		this.mImageinfo = info;
	}

	public Uri getUri() {
		return uri;
	}

	public com.gartezo.community.photopick.ImageInfo getmImageinfo() {
		return mImageinfo;
	}

}
