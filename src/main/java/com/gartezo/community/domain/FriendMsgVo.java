/*
 * Adds only the status int to the Cuser fields; an unset status reads 0, which matches neither
 * documented value.
 */
package com.gartezo.community.domain;

/** A friend request to the logged-in user: who sent it, and its status (1 waiting, 2 accepted). */
public class FriendMsgVo extends Cuser {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
