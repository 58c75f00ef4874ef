/*
 * Wraps the private SharedPreferences file "chat" in a process-wide singleton that reads and
 * writes the chat flags and the current user name. init must run before getInstance, which
 * otherwise returns null; calling init again replaces the instance. Writes go through apply, so
 * they show in memory at once and reach disk in the background.
 */
package com.gartezo.community.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The chat settings, kept in the preferences file "chat"; notification, sound, vibrate and speaker default to on. */
public class PreferenceManager {

	private static PreferenceManager instance;
	private final SharedPreferences prefs;

	private PreferenceManager(Context context) {
		prefs = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		instance = new PreferenceManager(context);
	}

	public static PreferenceManager getInstance() {
		return instance;
	}

	private void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void setSettingMsgNotification(boolean on) {
		put("notification", on);
	}

	public boolean getSettingMsgNotification() {
		// Notification, sound, vibrate, speaker and chatroomOwnerLeave read true until written,
		// while the three synced flags read false until their setters store true.
		return prefs.getBoolean("notification", true);
	}

	public void setSettingMsgSound(boolean on) {
		put("sound", on);
	}

	public boolean getSettingMsgSound() {
		return prefs.getBoolean("sound", true);
	}

	public void setSettingMsgVibrate(boolean on) {
		put("vibrate", on);
	}

	public boolean getSettingMsgVibrate() {
		return prefs.getBoolean("vibrate", true);
	}

	/**
	 * This class has no setter for this key, so it reads true until the key is written.
	 */
	public boolean getSettingMsgSpeaker() {
		return prefs.getBoolean("speaker", true);
	}

	public boolean getSettingAllowChatroomOwnerLeave() {
		return prefs.getBoolean("chatroomOwnerLeave", true);
	}

	public void setGroupsSynced(boolean synced) {
		put("groupsSynced", synced);
	}

	public boolean isGroupsSynced() {
		return prefs.getBoolean("groupsSynced", false);
	}

	public void setContactSynced(boolean synced) {
		put("contactSynced", synced);
	}

	public boolean isContactSynced() {
		return prefs.getBoolean("contactSynced", false);
	}

	public void setBlacklistSynced(boolean synced) {
		put("blacklistSynced", synced);
	}

	/**
	 * Reads the same "blacklistSynced" key that setBlacklistSynced writes.
	 */
	public boolean isBacklistSynced() {
		return prefs.getBoolean("blacklistSynced", false);
	}

	public void setCurrentUserName(String name) {
		prefs.edit().putString("currentUser", name).apply();
	}

	public String getCurrentUsername() {
		// Returns null until setCurrentUserName has stored a name.
		return prefs.getString("currentUser", null);
	}
}
