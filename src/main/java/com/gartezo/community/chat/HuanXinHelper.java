/*
 * Uses one shared instance. init must run first, at app start, because it opens HuanXinDBManager
 * and creates the model that login and the user lookups rely on. Chat users are stored with the
 * user id as the key, along with a nick and an avatar.
 */
package com.gartezo.community.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.gartezo.community.chat.db.HuanXinDBManager;
import com.gartezo.community.chat.domain.ChatUser;
import com.gartezo.community.easeui.domain.EaseUser;

/**
 * The app's side of the chat: the settings model, the users one chats with, and the chat login.
 * The chat name of a user is the user id.
 */
public class HuanXinHelper {

	private static final HuanXinHelper instance = new HuanXinHelper();
	private HuanXinModel model;

	public static HuanXinHelper getInstance() {
		return instance;
	}

	/** At the start of the app; a restored user is logged in to the chat again. */
	public void init(Context context, Integer userId) {
		HuanXinDBManager.init(context);
		model = new HuanXinModel(context);
		if (userId != null)
			login(userId);
	}

	public void login(Integer userId) {
		// The callback ignores every outcome, and the current name is set right after the call
		// whether or not the login succeeds.
		EMChatManager.getInstance().login(String.valueOf(userId), "", new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		model.setCurrentUserName(String.valueOf(userId));
	}

	public HuanXinModel getModel() {
		return model;
	}

	/** The saved user of that chat name; one that was never saved has only its chat name. */
	public EaseUser getFromUser(String userId) {
		EaseUser user = model.getFromUser(userId);
		// Never returns null, so callers can read the chat name straight away.
		return user == null ? new EaseUser(userId) : user;
	}

	public void saveFromUserToDB(ChatUser user) {
		EaseUser u = new EaseUser(user.getUserId());
		u.setNick(user.getUsername());
		u.setAvatar(user.getLavatar());
		model.saveFromUser(u);
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		model.setCurrentUserName(null);
		// The callback is told of success directly, once logout returns and the current name has
		// been cleared.
		callback.onSuccess();
	}
}
