/*
 * Holds three Integer fields, isFriend, isSpecialFriend and status, with plain getters and
 * setters; because they are boxed, each reads null until it is set.
 */
package com.gartezo.community.domain;

public class ChatUserDetailVo {
	private Integer isFriend;
	
	private Integer isSpecialFriend;
	private Integer status;
	public Integer getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(Integer isFriend) {
		this.isFriend = isFriend;
	}
	public Integer getIsSpecialFriend() {
		return isSpecialFriend;
	}
	public void setIsSpecialFriend(Integer isSpecialFriend) {
		this.isSpecialFriend = isSpecialFriend;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
}
