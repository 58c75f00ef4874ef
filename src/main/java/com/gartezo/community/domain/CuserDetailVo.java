package com.gartezo.community.domain;

import java.io.Serializable;

/** A user's details, as GET /api/user/key/{userId} sends them. */
public class CuserDetailVo implements Serializable {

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
