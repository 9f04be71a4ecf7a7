/*
 * Stores the channel table through an OpenHelper, where each row carries a selected flag (1 shown,
 * 0 more) and an orderId that orders rows within that flag. Inserts always append, taking the next
 * orderId for the row's flag, so the order of the list passed in becomes the display order. Reads
 * return one flag's rows sorted by orderId. deleteAllChannel replaces everything in one
 * transaction, while the other writers change rows one statement at a time.
 */
package com.torvenia.lznews.activity.channel.sort;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvenia.lznews.util.db.OpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel list kept in the app's database: the user's channels (selected = 1) in the order they
 * are shown, and the other channels (selected = 0).
 */
public class ChannelManage {

	/**
	 * One shared instance; getManage replaces it when called with a different OpenHelper, so it
	 * always writes through the helper last passed in.
	 */
	private static ChannelManage channelManage;

	private OpenHelper helper;

	private ChannelManage(OpenHelper helper) {
		this.helper = helper;
	}

	public static synchronized ChannelManage getManage(OpenHelper helper) {
		if (channelManage == null || channelManage.helper != helper) {
			channelManage = new ChannelManage(helper);
		}
		return channelManage;
	}

	/** 用户显示的栏目，按保存的顺序 */
	public List<ChannelItem> getUserChannel() {
		return query("1");
	}

	/** 其他（更多）栏目 */
	public List<ChannelItem> getOtherChannel() {
		return query("0");
	}

	/** 保存服务器栏目，各栏目按自身的 selected 归入显示或更多 */
	public synchronized void saveUserChannel(List<ChannelItem> list) {
		// -1 makes insert take each item's own selected value, so a server list that mixes 1 and 0
		// splits into the two lists.
		insert(list, -1);
	}

	/** 保存为更多栏目 */
	public synchronized void saveOtherChannel(List<ChannelItem> list) {
		insert(list, 0);
	}

	public synchronized void updateChannel(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put("name", item.name);
		values.put("NodeType", item.NodeType);
		values.put("Url", item.Url);
		values.put("selected", item.selected);
		// Only the row's fields change and orderId stays, so the item keeps its place in its list.
		helper.getWritableDatabase().update(OpenHelper.TABLE_CHANNEL, values, "id = ?", new String[] { String.valueOf(item.id) });
	}

	public synchronized void deleteChannel(String id, String selected) {
		// Both id and selected must match, so a row with this id but the other flag is left in
		// place.
		helper.getWritableDatabase().delete(OpenHelper.TABLE_CHANNEL, "id = ? and selected = ?", new String[] { id, selected });
	}

	/**
	 * 清空后重新保存：userList 为显示的栏目（按其顺序），otherList 为更多栏目
	 */
	public synchronized void deleteAllChannel(List<ChannelItem> userList, List<ChannelItem> otherList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Rows are cleared first so orderId numbering restarts at 0 for both lists; because
			// this runs inside the transaction, a failure leaves the old rows.
			db.delete(OpenHelper.TABLE_CHANNEL, null, null);
			insert(userList, 1);
			insert(otherList, 0);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Appends the items after those already stored with the same flag; selected -1 keeps each
	 * item's own flag.
	 */
	private void insert(List<ChannelItem> list, int selected) {
		if (list == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		for (ChannelItem item : list) {
			int flag = selected == -1 ? item.selected : selected;
			ContentValues values = new ContentValues();
			values.put("id", item.id);
			values.put("name", item.name);
			values.put("NodeType", item.NodeType);
			values.put("Url", item.Url);
			values.put("selected", flag);
			// Worked: with shown rows at orderId 0..4 already stored, a three-item list gets 5, 6,
			// 7, because each per-item query sees the earlier inserts.
			values.put("orderId", nextOrder(db, flag));
			db.insert(OpenHelper.TABLE_CHANNEL, null, values);
		}
	}

	private int nextOrder(SQLiteDatabase db, int selected) {
		Cursor cursor = db.rawQuery("SELECT MAX(orderId) FROM " + OpenHelper.TABLE_CHANNEL + " WHERE selected = ?",
				new String[] { String.valueOf(selected) });
		try {
			// MAX over no rows gives one NULL row, which maps to 0, so an empty flag starts
			// numbering at 0.
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) + 1 : 0;
		} finally {
			cursor.close();
		}
	}

	private ArrayList<ChannelItem> query(String selected) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor cursor = helper.getReadableDatabase().query(OpenHelper.TABLE_CHANNEL, null, "selected = ?",
				new String[] { selected }, null, null, "orderId, _id");
		try {
			while (cursor.moveToNext()) {
				ChannelItem item = new ChannelItem();
				item.id = cursor.getInt(cursor.getColumnIndex("id"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
				item.NodeType = cursor.getInt(cursor.getColumnIndex("NodeType"));
				item.Url = cursor.getString(cursor.getColumnIndex("Url"));
				item.selected = cursor.getInt(cursor.getColumnIndex("selected"));
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
