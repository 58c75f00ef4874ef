/*
 * Holds a friend flag, a user name, lavatar and sex as plain fields with getters and setters; the
 * class is not Serializable, and its Integer fields read null until they are set.
 */
package com.gartezo.community.domain;

public class IsFriend {
	private Integer isFriend;
	private String userName;
	private String lavatar;
	private Integer sex;
	
	public Integer getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(Integer isFriend) {
		this.isFriend = isFriend;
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
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	
	
}
