/*
 * Stand-in for EaseMob's chat SDK (com.easemob), an outside service that can't be had here:
 * one chat message, from the logged-in chat user to a receiver.
 */
package com.easemob.chat;

public class EMMessage {

	/**
	 * Only TXT here, while EaseMob's Type also has IMAGE, VOICE, VIDEO, LOCATION, FILE and CMD.
	 */
	public enum Type {
		TXT
	}

	private final Type type;
	private MessageBody body;
	private String from;
	private String to;

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}
}
