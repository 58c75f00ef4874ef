/*
 * Thin data-access wrapper: every method forwards straight to the HuanXinDBManager singleton, so
 * the object holds no state. It covers from-user records, contacts, and the disabled group and id
 * lists.
 */
package com.gartezo.community.chat.db;

import android.content.Context;

import com.gartezo.community.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

public class FromUserDao {

	/**
	 * Table and column names exposed as constants; no method in this class uses them directly.
	 */
	public static final String TABLE_NAME = "from_uers";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_ID = "username";

	
	/**
	 * The context is not kept, so HuanXinModel can build a new instance for each call without any
	 * setup.
	 */
	public FromUserDao(Context context) {
	}
	
	/**
	 * 保存 contact list
	 * 
	 * @param contactList
	 */
	public void saveContactList(List<EaseUser> contactList) {
		HuanXinDBManager.getInstance().saveContactList(contactList);
	}
	

	
	/**
	 * 获取user list
	 * 
	 * @return
	 */
	public Map<String, EaseUser> getFromUserList() {
		return HuanXinDBManager.getInstance().getFromUserList();
	}
	
	/**
	 * 删除一个联系人
	 * 
	 * @param username
	 */
	public void deleteContact(String username){
		HuanXinDBManager.getInstance().deleteContact(username);
	}

	public EaseUser getFromUser(String nameId){
		return HuanXinDBManager.getInstance().getFromUser(nameId);
	}

	public void updateFromUser(String lavatar, String nick, String nameId){
		HuanXinDBManager.getInstance().updateFromUser(lavatar,nick,nameId);
	}

	public void saveFromUser(EaseUser user){
		HuanXinDBManager.getInstance().saveFromUser(user);
	}

	public void saveFromUserList(List<EaseUser> user){
		HuanXinDBManager.getInstance().saveFromUserList(user);
	}

	/**
	 * 保存联系人
	 * @param user
	 */
	public void saveContact(EaseUser user){
		HuanXinDBManager.getInstance().saveContact(user);
	}

	public void setDisabledGroups(List<String> groups){
		HuanXinDBManager.getInstance().setDisabledGroups(groups);
	}
	
	public List<String> getDisabledGroups(){
		return HuanXinDBManager.getInstance().getDisabledGroups();
	}
	
	public void setDisabledIds(List<String> ids){
		HuanXinDBManager.getInstance().setDisabledIds(ids);
	}

	public List<String> getDisabledIds(){
		return HuanXinDBManager.getInstance().getDisabledIds();
	}
}
