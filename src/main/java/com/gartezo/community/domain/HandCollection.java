/*
 * Holds only an avatar string, with a getter and no setter.
 */
package com.gartezo.community.domain;

/** A user who collected an item, shown by avatar. */
public class HandCollection {

	private String avatar;

	public String getAvatar() {
		return avatar;
	}
}
