/*
 * Stand-in for EaseMob's chat SDK (com.easemob), an outside service that can't be had here:
 * the messages exchanged with one user, kept in memory.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}

	public void clear() {
		messages.clear();
	}
}
