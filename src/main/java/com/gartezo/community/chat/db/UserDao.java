/*
 * Every method forwards straight to the HuanXinDBManager singleton, fetched anew on each call, so
 * this class holds no state of its own and all calls land on that one shared instance.
 */
package com.gartezo.community.chat.db;

import android.content.Context;

import com.gartezo.community.easeui.domain.EaseUser;

import java.util.List;

/** The chat contacts and the muted groups and users, through HuanXinDBManager. */
public class UserDao {

	/**
	 * The context is not kept; nothing here uses it.
	 */
	public UserDao(Context context) {
	}

	public void saveContact(EaseUser user) {
		HuanXinDBManager.getInstance().saveContact(user);
	}

	public void saveContactList(List<EaseUser> contactList) {
		HuanXinDBManager.getInstance().saveContactList(contactList);
	}

	public List<String> getDisabledGroups() {
		return HuanXinDBManager.getInstance().getDisabledGroups();
	}

	public List<String> getDisabledIds() {
		return HuanXinDBManager.getInstance().getDisabledIds();
	}
}
