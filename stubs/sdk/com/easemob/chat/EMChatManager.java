/*
 * Stand-in for EaseMob's chat SDK (com.easemob), an outside service that can't be had here:
 * the chat login, the notification options and the conversations, kept in memory for the
 * logged-in chat user (a message is sent only while logged in, and listed in its conversation).
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private EMChatOptions options = new EMChatOptions();
	private String currentUser;
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void setChatOptions(EMChatOptions options) {
		this.options = options;
	}

	/**
	 * The password is ignored and onSuccess runs at once on the caller's thread, while EaseMob's
	 * login checks it with its server and calls back when that answers.
	 */
	public synchronized void login(String userName, String password, EMCallBack callback) {
		if (!userName.equals(currentUser))
			conversations.clear();
		currentUser = userName;
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
		conversations.clear();
	}

	/** The conversation with a user, empty when nothing was exchanged yet. */
	public synchronized EMConversation getConversation(String userName) {
		EMConversation c = conversations.get(userName);
		if (c == null)
			conversations.put(userName, c = new EMConversation());
		return c;
	}

	public synchronized void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			callback.onError(-1, "not logged in");
			return;
		}
		message.setFrom(currentUser);
		getConversation(message.getTo()).addMessage(message);
		callback.onSuccess();
	}

	public synchronized boolean clearConversation(String userName) {
		EMConversation c = conversations.get(userName);
		if (c != null)
			c.clear();
		return c != null;
	}
}
