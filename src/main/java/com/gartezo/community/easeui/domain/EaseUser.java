/*
 * Holds one chat user. The chat name is fixed when the object is built, while nick and avatar can
 * be set later.
 */
package com.gartezo.community.easeui.domain;

/** A chat user as the chat layer stores it: the chat name (the user id), nick and avatar. */
public class EaseUser {

	/**
	 * Final, so the user's identity never changes after construction.
	 */
	private final String username;
	private String nick;
	/**
	 * Null until set; nothing here supplies a default picture.
	 */
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** The nick, or the chat name when none is known. */
	public String getNick() {
		return nick == null ? username : nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
