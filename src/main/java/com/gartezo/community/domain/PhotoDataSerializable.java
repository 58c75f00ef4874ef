/*
 * Copies a PhotoData's two values into strings so that a draft can be written with Java
 * serialization.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

/** The storable form of a PhotoData (kept in a draft): its URI as text and its URI on the server. */
public class PhotoDataSerializable implements Serializable {

	String uriString;
	String serviceUri;

	public PhotoDataSerializable(PhotoData data) {
		// data.uri must not be null, because toString is called on it.
		uriString = data.uri.toString();
		serviceUri = data.serviceUri;
	}
}
