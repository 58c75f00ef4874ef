/*
 * Front for the chat module's local settings and stored users. Preference reads and writes go to
 * the PreferenceManager singleton, and user or contact records go to a FromUserDao or UserDao.
 * Four notification flags and two disabled-id lists are cached in valueCache after their first
 * read. The notification setters write both the preference and the cache, so later getters see the
 * new value without rereading. The constructor must run PreferenceManager.init before any
 * preference method is called, since those methods use PreferenceManager.getInstance().
 */
package com.gartezo.community.chat;

import android.content.Context;

import com.gartezo.community.chat.db.FromUserDao;
import com.gartezo.community.chat.db.UserDao;
import com.gartezo.community.chat.utils.PreferenceManager;
import com.gartezo.community.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuanXinModel {
    /**
     * Used only by getDisabledGroups and getDisabledIds, which create it on first need; the other
     * DAO methods build their own local instance per call.
     */
    UserDao dao = null;
    protected Context context = null;
    /**
     * Lazily filled cache keyed by Key; a null lookup means the value has not been loaded yet, so
     * the getter falls through to the preference or DAO read.
     */
    protected Map<Key, Object> valueCache = new HashMap<Key, Object>();
    public HuanXinModel(Context ctx) {
        context = ctx;
        // Must happen before any getInstance() call made by the methods below.
        PreferenceManager.init(context);
    }
    public void setGroupsSynced(boolean synced){
        PreferenceManager.getInstance().setGroupsSynced(synced);
    }

    public EaseUser getFromUser(String nameId){
        FromUserDao dao = new FromUserDao(context);
        EaseUser user = dao.getFromUser(nameId);
        return user;
    }
    public void  setSettingMsgNotification(boolean on){
        PreferenceManager.getInstance().setSettingMsgNotification(on);
        // Keeps the cached flag in step, so getSettingMsgNotification returns the new value
        // instead of the one cached earlier.
        valueCache.put(Key.VibrateAndPlayToneOn, on);
    }

    /**
     * 设置消息提示是否为震动模式
     * @param on
     */
    public void setSettingMsgVibrate(boolean on){
        PreferenceManager.getInstance().setSettingMsgVibrate(on);
        valueCache.put(Key.VibrateOn, on);
    }

    /**
     * 设置消息提示是否为声音模式
     * @param on
     */
    public void setSettingMsgSound(boolean on){
        PreferenceManager.getInstance().setSettingMsgSound(on);
        valueCache.put(Key.PlayToneOn, on);
    }


    public void updateFromUser(String lavatar, String nick, String nameId){
        FromUserDao dao = new FromUserDao(context);
        dao.updateFromUser(lavatar,nick,nameId);
    }
    public void saveFromUser(EaseUser user){
        FromUserDao dao = new FromUserDao(context);
        dao.saveFromUser(user);
    }
    public void saveFromUserList(List<EaseUser> users){
        FromUserDao dao = new FromUserDao(context);
        dao.saveFromUserList(users);
    }
    public void saveContact(EaseUser user){
        UserDao dao = new UserDao(context);
        dao.saveContact(user);
    }
    /**
     * get from user list
     */
    public Map<String, EaseUser> getFromUserList(){
        FromUserDao dao = new FromUserDao(context);
        return dao.getFromUserList();
    }
    public boolean isGroupsSynced() {
        return PreferenceManager.getInstance().isGroupsSynced();
    }
    public boolean isChatroomOwnerLeaveAllowed() {
        return PreferenceManager.getInstance().getSettingAllowChatroomOwnerLeave();
    }
    public boolean saveContactList(List<EaseUser> contactList) {
        UserDao dao = new UserDao(context);
        dao.saveContactList(contactList);
        // Returns true as soon as the DAO call returns.
        return true;
    }
    public void setContactSynced(boolean synced){
        PreferenceManager.getInstance().setContactSynced(synced);
    }
    public void setBlacklistSynced(boolean synced){
        PreferenceManager.getInstance().setBlacklistSynced(synced);
    }
    public boolean isContactSynced(){
        return PreferenceManager.getInstance().isContactSynced();
    }
    public boolean isBacklistSynced(){
        return PreferenceManager.getInstance().isBacklistSynced();
    }

    public void setCurrentUserName(String username){
        PreferenceManager.getInstance().setCurrentUserName(username);
    }

    public List<String> getDisabledGroups() {
        Object val = valueCache.get(Key.DisabledGroups);
        if (dao == null) {
            dao = new UserDao(context);
        }
        // The first call loads the list from the DAO and caches it; later calls return that cached
        // list without asking the DAO again. A null result is stored as null, so the next call
        // queries again.
        if (val == null) {
            val = dao.getDisabledGroups();
            valueCache.put(Key.DisabledGroups, val);
        }

        return (List<String>) val;
    }
    public boolean getSettingMsgNotification(){
        Object val = valueCache.get(Key.VibrateAndPlayToneOn);
        if(val == null){
            val = PreferenceManager.getInstance().getSettingMsgNotification();
            valueCache.put(Key.VibrateAndPlayToneOn, val);
        }

        // A null value is read as true.
        return (val == null ? true : (Boolean) val);
    }

    public List<String> getDisabledIds() {
        Object val = valueCache.get(Key.DisabledIds);
        if (dao == null) {
            dao = new UserDao(context);
        }
        if (val == null) {
            val = dao.getDisabledIds();
            valueCache.put(Key.DisabledIds, val);
        }

        return (List<String>) val;
    }
    public boolean getSettingMsgSound(){
        Object val = valueCache.get(Key.PlayToneOn);
        if(val == null){
            val = PreferenceManager.getInstance().getSettingMsgSound();
            valueCache.put(Key.PlayToneOn, val);
        }

        return (val == null ? true : (Boolean) val);
    }

    public boolean getSettingMsgVibrate(){
        Object val = valueCache.get(Key.VibrateOn);
        if(val == null){
            val = PreferenceManager.getInstance().getSettingMsgVibrate();
            valueCache.put(Key.VibrateOn, val);
        }

        return (val == null ? true : (Boolean) val);
    }

    /**
     * No method here writes SpakerOn, so this entry only ever comes from preferences on the first
     * read.
     */
    public boolean getSettingMsgSpeaker(){
        Object val = valueCache.get(Key.SpakerOn);
        if(val == null){
            val = PreferenceManager.getInstance().getSettingMsgSpeaker();
            valueCache.put(Key.SpakerOn, val);
        }

        return (val == null ? true : (Boolean) val);
    }

    public String getCurrentUsernName(){
        return PreferenceManager.getInstance().getCurrentUsername();
    }

    /**
     * Cache keys for valueCache; each cached getter and its setter share one key.
     */
    enum Key {
        VibrateAndPlayToneOn,
        VibrateOn,
        PlayToneOn,
        SpakerOn,
        DisabledGroups,
        DisabledIds
    }
}
