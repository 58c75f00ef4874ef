/*
 * Holds one member's userId, lavatar, userName and bindId as a Serializable value. The fixed
 * serialVersionUID of 1L keeps the stream class id from being recomputed when the class changes.
 * Every field is boxed or a String and stays null until set.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

public class MemberVo implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String lavatar;
	private String userName;
	private Integer bindId;
	
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getLavatar() {
		return lavatar;
	}
	public void setLavatar(String lavatar) {
		this.lavatar = lavatar;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public Integer getBindId() {
		return bindId;
	}
	public void setBindId(Integer bindId) {
		this.bindId = bindId;
	}
	
	
}
