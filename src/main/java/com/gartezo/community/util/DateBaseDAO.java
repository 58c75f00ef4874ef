/*
 * Opens the local cart database cart.db at version 1 and passes raw query, insert and update calls
 * through to it. The caller chooses the table and column names. The tables are created on the
 * first open, and the helper opens the database on the first call and keeps it until close.
 */
package com.gartezo.community.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cart database: the shops of the cart ("store", _id = the shop's id) and their goods
 * ("clothe", _id = the product's id).
 */
public class DateBaseDAO {

	private static final String NAME = "cart.db";
	private final SQLiteOpenHelper helper;

	public DateBaseDAO(Context context) {
		// At version 1, onCreate runs only when the database file does not exist yet.
		helper = new SQLiteOpenHelper(context, NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE store (_id INTEGER PRIMARY KEY, storename TEXT)");
				// clothe repeats storename next to storeid, so a product row can be shown without
				// joining store; prices are stored as text.
				db.execSQL("CREATE TABLE clothe (_id INTEGER PRIMARY KEY, storeid INTEGER, storename TEXT, "
						+ "prdmname TEXT, prdmprice TEXT, prdimage TEXT, prdcount INTEGER, prdspec TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails, for example when the product id is
		// already in clothe.
		return helper.getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		// Returns how many rows matched whereClause.
		return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public void close() {
		helper.close();
	}
}
