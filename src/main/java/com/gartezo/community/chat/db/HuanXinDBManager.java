/*
 * Wraps one SQLite file with three tables: the from-user table, a contacts table with the same
 * three columns, and a pref table of name and value text. Rows are keyed by chat name, so saving
 * an existing user overwrites the row instead of adding a second one. The lists of muted groups
 * and muted ids are each kept in pref as one comma-joined string. init must be called before
 * getInstance, which returns null until then; every public method is synchronized on the single
 * instance.
 */
package com.gartezo.community.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.gartezo.community.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat layer's SQLite store: the users one chats with (FromUserDao's table), the contacts,
 * and the muted groups and users.
 */
public class HuanXinDBManager {

	private static final String CONTACTS = "uers";
	private static HuanXinDBManager instance;
	private final SQLiteOpenHelper helper;

	private HuanXinDBManager(Context context) {
		// The schema is at version 1 and onUpgrade is empty, so tables are only created when the
		// file is first made.
		helper = new SQLiteOpenHelper(context, "huanxin.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Both user tables get identical columns, with the chat name as the primary key.
				for (String t : new String[] { FromUserDao.TABLE_NAME, CONTACTS })
					db.execSQL("CREATE TABLE " + t + " (" + FromUserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
							+ FromUserDao.COLUMN_NAME_NICK + " TEXT, " + FromUserDao.COLUMN_NAME_AVATAR + " TEXT)");
				db.execSQL("CREATE TABLE pref (name TEXT PRIMARY KEY, value TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Opens the store of the app; called once at start. */
	public static synchronized void init(Context context) {
		// Keeps the application context rather than the caller's, so the store does not hold on to
		// an activity. A second call replaces both the instance and its helper.
		instance = new HuanXinDBManager(context.getApplicationContext());
	}

	public static synchronized HuanXinDBManager getInstance() {
		return instance;
	}

	private void save(String table, EaseUser user) {
		ContentValues values = new ContentValues();
		values.put(FromUserDao.COLUMN_NAME_ID, user.getUsername());
		values.put(FromUserDao.COLUMN_NAME_NICK, user.getNick());
		values.put(FromUserDao.COLUMN_NAME_AVATAR, user.getAvatar());
		// replace removes any row with the same primary key and inserts the new one, so saving a
		// user twice leaves one row with the latest nick and avatar.
		helper.getWritableDatabase().replace(table, null, values);
	}

	public synchronized void saveContact(EaseUser user) {
		save(CONTACTS, user);
	}

	public synchronized void saveContactList(List<EaseUser> users) {
		// Deleting every row first makes the table match the given list exactly; an empty list
		// leaves no contacts.
		helper.getWritableDatabase().delete(CONTACTS, null, null);
		for (EaseUser u : users)
			save(CONTACTS, u);
	}

	public synchronized void deleteContact(String username) {
		helper.getWritableDatabase().delete(CONTACTS, FromUserDao.COLUMN_NAME_ID + " = ?", new String[] { username });
	}

	public synchronized void saveFromUser(EaseUser user) {
		save(FromUserDao.TABLE_NAME, user);
	}

	/**
	 * Unlike saveContactList, this keeps earlier rows; the list only adds rows or overwrites
	 * existing ones.
	 */
	public synchronized void saveFromUserList(List<EaseUser> users) {
		for (EaseUser u : users)
			save(FromUserDao.TABLE_NAME, u);
	}

	/**
	 * Changes only the nick and avatar of an existing row; a user who was never saved gets no row
	 * from this.
	 */
	public synchronized void updateFromUser(String avatar, String nick, String username) {
		ContentValues values = new ContentValues();
		values.put(FromUserDao.COLUMN_NAME_AVATAR, avatar);
		values.put(FromUserDao.COLUMN_NAME_NICK, nick);
		helper.getWritableDatabase().update(FromUserDao.TABLE_NAME, values, FromUserDao.COLUMN_NAME_ID + " = ?",
				new String[] { username });
	}

	public synchronized Map<String, EaseUser> getFromUserList() {
		// Keyed by chat name, which is the table's primary key, so no two rows collide in the map.
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		for (EaseUser u : fromUsers(null, null))
			users.put(u.getUsername(), u);
		return users;
	}

	/** The saved user, or null. */
	public synchronized EaseUser getFromUser(String username) {
		List<EaseUser> found = fromUsers(FromUserDao.COLUMN_NAME_ID + " = ?", new String[] { username });
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Passing null for where and args reads the whole table. Columns are looked up by name because
	 * the query asks for all of them.
	 */
	private List<EaseUser> fromUsers(String where, String[] args) {
		List<EaseUser> users = new ArrayList<EaseUser>();
		Cursor c = helper.getReadableDatabase().query(FromUserDao.TABLE_NAME, null, where, args, null, null, null);
		while (c.moveToNext()) {
			EaseUser u = new EaseUser(c.getString(c.getColumnIndex(FromUserDao.COLUMN_NAME_ID)));
			u.setNick(c.getString(c.getColumnIndex(FromUserDao.COLUMN_NAME_NICK)));
			u.setAvatar(c.getString(c.getColumnIndex(FromUserDao.COLUMN_NAME_AVATAR)));
			users.add(u);
		}
		c.close();
		return users;
	}

	private void setList(String name, List<String> list) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// Entries are joined with commas, so [a, b] is stored as a,b; getList splits on the same
		// comma, so entries must not contain one.
		values.put("value", TextUtils.join(",", list));
		helper.getWritableDatabase().replace("pref", null, values);
	}

	private List<String> getList(String name) {
		Cursor c = helper.getReadableDatabase().query("pref", new String[] { "value" }, "name = ?", new String[] { name },
				null, null, null);
		// moveToFirst is false when the name was never stored; both that case and an empty stored
		// list come back as an empty list.
		String v = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		// The result is copied into a new ArrayList because Arrays.asList alone is fixed-size, and
		// callers may add to or remove from it. For example, a,b gives [a, b].
		return v.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(v.split(",")));
	}

	public synchronized void setDisabledGroups(List<String> groups) {
		setList("disabled_groups", groups);
	}

	public synchronized List<String> getDisabledGroups() {
		return getList("disabled_groups");
	}

	public synchronized void setDisabledIds(List<String> ids) {
		setList("disabled_ids", ids);
	}

	public synchronized List<String> getDisabledIds() {
		return getList("disabled_ids");
	}
}
