package com.gartezo.community.domain;

/** A friend request to the logged-in user: who sent it, and its status (1 waiting, 2 accepted). */
public class FriendMsgVo {

	private Integer userId;
	private String userName;
	private String lavatar;
	private int status;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
