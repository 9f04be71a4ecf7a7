/*
 * Creates the lznews.db SQLite database at version 1 with one channel table. Each row has an
 * autoincrement _id alongside the channel's own id, name, NodeType, Url, selected flag and
 * orderId.
 */
package com.torvenia.lznews.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. It holds the channel list (ChannelManage): the channels shown
 * (selected = 1) and the others (selected = 0), each in its stored order.
 */
public class OpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "lznews.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_CHANNEL = "channel";

	public OpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, "
				+ "NodeType INTEGER, Url TEXT, selected INTEGER, orderId INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored channels are lost
		// on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
		onCreate(db);
	}
}
