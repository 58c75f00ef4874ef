/*
 * A serializable holder of the other party's id, name and lavatar, so a screen can put it in an
 * Intent extra; ChatActivity reads it under the key "easeUser" and uses only its id.
 */
package com.gartezo.community.chat.domain;

import java.io.Serializable;

/** The user on the other side of a chat, as a screen hands it to the chat. */
public class ChatUser implements Serializable {

	private String userId;
	private String username;
	private String lavatar;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLavatar() {
		return lavatar;
	}

	public void setLavatar(String lavatar) {
		this.lavatar = lavatar;
	}
}
