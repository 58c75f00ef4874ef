/*
 * The base user bean, which ContactsVo, CuserDetailVo, FriendVo and FriendMsgVo extend. It is
 * Serializable, so it can travel in intents and bundles.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

/** A user of the community, as the server sends it. */
public class Cuser implements Serializable {

	/**
	 * A boxed Integer, so a user parsed without an id reads null.
	 */
	private Integer userId;
	private String userName;
	private String lavatar;
	private String poiTitle;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLavatar() {
		return lavatar;
	}

	public void setLavatar(String lavatar) {
		this.lavatar = lavatar;
	}

	public String getPoiTitle() {
		return poiTitle;
	}

	public void setPoiTitle(String poiTitle) {
		this.poiTitle = poiTitle;
	}
}
