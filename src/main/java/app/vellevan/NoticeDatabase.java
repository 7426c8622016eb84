/*
 * Keeps the app's local SQLite store in four tables and maps each row to and from the item beans.
 * Writes use getWritableDatabase and reads use getReadableDatabase on this one helper. Every WHERE
 * clause uses ? placeholders, filled by args as strings. tribeinfo and tuiyou get autoincrement
 * ids plus a unique outside key. tribemsg takes its _id from the message item and is replaced on
 * conflict. notice is the local upload queue, whose status column the upload callback rewrites.
 * The version stays 1 and onUpgrade is empty, so schema changes reach only a newly created
 * database.
 */
package app.vellevan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：tribeinfo 物品信息，tribemsg 部落消息，tuiyou 推友，notice 上传队列
 */
public class NoticeDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "tuituiwupin.db";

	public NoticeDatabase(Context context) {
		// Schema version 1 and no cursor factory.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// tribe_id is UNIQUE, so a second insert for the same tribe fails and tribeinfo_create
		// returns -1; existing tribes go through tribeinfo_update.
		db.execSQL("CREATE TABLE tribeinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, tribe_id INTEGER UNIQUE, type INTEGER,"
				+ " cate INTEGER, price TEXT, name TEXT, intro TEXT, chiefid INTEGER, chiefname TEXT, jointype INTEGER,"
				+ " contenttype INTEGER, lon TEXT, lat TEXT, address TEXT, tel TEXT, admincode TEXT, zuzhizhe TEXT,"
				+ " other TEXT, placeid TEXT, jiabin TEXT, timestart INTEGER, timeend INTEGER, created INTEGER, updated INTEGER)");
		// _id is not autoincrement; tribemsg_save writes it from the item, so stored messages keep
		// the item's own ids.
		db.execSQL("CREATE TABLE tribemsg (_id INTEGER PRIMARY KEY, id_main TEXT, tribe_id INTEGER, tribe_name TEXT,"
				+ " member_from INTEGER, member_nick TEXT, member_icon TEXT, abs INTEGER, body TEXT, conttype INTEGER,"
				+ " contid TEXT, image TEXT, audio TEXT, is_relay INTEGER, created INTEGER, updated INTEGER)");
		db.execSQL("CREATE TABLE tuiyou (_id INTEGER PRIMARY KEY AUTOINCREMENT, member_id INTEGER UNIQUE, nick TEXT,"
				+ " icon TEXT, is_add INTEGER, is_friend INTEGER, created INTEGER, updated INTEGER)");
		// id_main is always written as an empty string by notice_create.
		db.execSQL("CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_main TEXT, body TEXT, mediafile TEXT,"
				+ " imagefile TEXT, conttype INTEGER, status INTEGER, broadcast_type INTEGER, tribe_id INTEGER,"
				+ " member_from INTEGER, member_nick TEXT, abs INTEGER, created INTEGER, updated INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Converts each value with String.valueOf. For example, args(7, 20, 40) gives {"7", "20",
	 * "40"}, and a null value becomes the text "null".
	 */
	private static String[] args(Object... values) {
		String[] strs = new String[values.length];
		for (int i = 0; i < values.length; i++)
			strs[i] = String.valueOf(values[i]);
		return strs;
	}

	// ---------- tribeinfo ----------
	private static ContentValues tribeinfoValues(TribeInfoItemBean item) {
		// Every column except _id is filled, so inserts get a fresh id and updates keep the row's
		// id.
		ContentValues v = new ContentValues();
		v.put("tribe_id", item.m_tribeinfo_tribe_id);
		v.put("type", item.m_tribeinfo_type);
		v.put("cate", item.m_tribeinfo_cate);
		v.put("price", item.m_tribeinfo_price);
		v.put("name", item.m_tribeinfo_tribe_name);
		v.put("intro", item.m_tribeinfo_tribe_intro);
		v.put("chiefid", item.m_tribeinfo_member_chiefid);
		v.put("chiefname", item.m_tribeinfo_member_chiefname);
		v.put("jointype", item.m_tribeinfo_jointype);
		v.put("contenttype", item.m_tribeinfo_contenttype);
		v.put("lon", item.m_tribeinfo_lon);
		v.put("lat", item.m_tribeinfo_lat);
		v.put("address", item.m_tribeinfo_address);
		v.put("tel", item.m_tribeinfo_tel);
		v.put("admincode", item.m_tribeinfo_admincode);
		v.put("zuzhizhe", item.m_tribeinfo_zuzhizhe);
		v.put("other", item.m_tribeinfo_other);
		v.put("placeid", item.m_tribeinfo_placeid);
		v.put("jiabin", item.m_tribeinfo_jiabin);
		v.put("timestart", item.m_tribeinfo_timestart);
		v.put("timeend", item.m_tribeinfo_timeend);
		v.put("created", item.m_create);
		v.put("updated", item.m_update);
		return v;
	}

	private static TribeInfoItemBean tribeinfoFrom(Cursor c) {
		TribeInfoItemBean item = new TribeInfoItemBean();
		// Columns are looked up by name, so the column order of SELECT * does not matter; a
		// missing column throws.
		item.m_id = c.getInt(c.getColumnIndexOrThrow("_id"));
		item.m_tribeinfo_tribe_id = c.getInt(c.getColumnIndexOrThrow("tribe_id"));
		item.m_tribeinfo_type = c.getInt(c.getColumnIndexOrThrow("type"));
		item.m_tribeinfo_cate = c.getInt(c.getColumnIndexOrThrow("cate"));
		item.m_tribeinfo_price = c.getString(c.getColumnIndexOrThrow("price"));
		item.m_tribeinfo_tribe_name = c.getString(c.getColumnIndexOrThrow("name"));
		item.m_tribeinfo_tribe_intro = c.getString(c.getColumnIndexOrThrow("intro"));
		item.m_tribeinfo_member_chiefid = c.getInt(c.getColumnIndexOrThrow("chiefid"));
		item.m_tribeinfo_member_chiefname = c.getString(c.getColumnIndexOrThrow("chiefname"));
		item.m_tribeinfo_jointype = c.getInt(c.getColumnIndexOrThrow("jointype"));
		item.m_tribeinfo_contenttype = c.getInt(c.getColumnIndexOrThrow("contenttype"));
		item.m_tribeinfo_lon = c.getString(c.getColumnIndexOrThrow("lon"));
		item.m_tribeinfo_lat = c.getString(c.getColumnIndexOrThrow("lat"));
		item.m_tribeinfo_address = c.getString(c.getColumnIndexOrThrow("address"));
		item.m_tribeinfo_tel = c.getString(c.getColumnIndexOrThrow("tel"));
		item.m_tribeinfo_admincode = c.getString(c.getColumnIndexOrThrow("admincode"));
		item.m_tribeinfo_zuzhizhe = c.getString(c.getColumnIndexOrThrow("zuzhizhe"));
		item.m_tribeinfo_other = c.getString(c.getColumnIndexOrThrow("other"));
		item.m_tribeinfo_placeid = c.getString(c.getColumnIndexOrThrow("placeid"));
		item.m_tribeinfo_jiabin = c.getString(c.getColumnIndexOrThrow("jiabin"));
		item.m_tribeinfo_timestart = c.getLong(c.getColumnIndexOrThrow("timestart"));
		item.m_tribeinfo_timeend = c.getLong(c.getColumnIndexOrThrow("timeend"));
		item.m_create = c.getLong(c.getColumnIndexOrThrow("created"));
		item.m_update = c.getLong(c.getColumnIndexOrThrow("updated"));
		return item;
	}

	public long tribeinfo_create(TribeInfoItemBean item) {
		// Returns the new row id, or -1 when the insert fails, for example on a duplicate
		// tribe_id.
		return getWritableDatabase().insert("tribeinfo", null, tribeinfoValues(item));
	}

	public int tribeinfo_update(int tribeId, TribeInfoItemBean item) {
		// Matches rows by tribe_id, not _id, and overwrites every column with the item's values.
		// Returns the number of rows changed, 0 when the tribe is not stored.
		return getWritableDatabase().update("tribeinfo", tribeinfoValues(item), "tribe_id=?", args(tribeId));
	}

	public TribeInfoItemBean tribeinfo_getByTribeinfoID(int tribeId) {
		List<TribeInfoItemBean> list = tribeinfo_query("tribe_id=?", args(tribeId));
		// Returns null when the tribe is not stored; the UNIQUE column allows at most one match.
		return list.isEmpty() ? null : list.get(0);
	}

	public int tribeinfo_delete(int id) {
		// Deletes by local _id, not by tribe_id.
		return getWritableDatabase().delete("tribeinfo", "_id=?", args(id));
	}

	// 只保留最新的nMax条
	public int tribeinfo_deleteOldTribeinfo(int nMax) {
		// The subquery ranks rows newest updated first, breaking ties by larger _id, and keeps the
		// first nMax. With 120 rows and nMax 100, the 20 oldest are deleted. In SQLite, nMax 0
		// deletes every row, and a negative LIMIT means no limit, so nothing is deleted.
		return getWritableDatabase().delete("tribeinfo",
				"_id NOT IN (SELECT _id FROM tribeinfo ORDER BY updated DESC, _id DESC LIMIT ?)", args(nMax));
	}

	public int tribeinfo_getCount(int type) {
		return count("tribeinfo", "type=?", args(type));
	}

	public List<TribeInfoItemBean> tribeinfo_getPage(int type, int offset, int size) {
		// The bound arguments are in placeholder order: size, then offset. With size 20 and offset
		// 40, rows 41 to 60 of that type are returned.
		return tribeinfo_query("type=? ORDER BY updated DESC, _id DESC LIMIT ? OFFSET ?", args(type, size, offset));
	}

	private List<TribeInfoItemBean> tribeinfo_query(String where, String[] whereArgs) {
		List<TribeInfoItemBean> list = new ArrayList<TribeInfoItemBean>();
		// The where text is appended raw after WHERE, so it can carry ORDER BY and LIMIT; values
		// travel only through the placeholders.
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM tribeinfo WHERE " + where, whereArgs);
		while (c.moveToNext())
			list.add(tribeinfoFrom(c));
		c.close();
		return list;
	}

	// ---------- tribemsg ----------
	public long tribemsg_save(TribeMsgItemBean item) {
		ContentValues v = new ContentValues();
		v.put("_id", item.m_id);
		v.put("id_main", item.m_id_main);
		v.put("tribe_id", item.m_tribe_id);
		v.put("tribe_name", item.m_tribe_name);
		v.put("member_from", item.m_member_from);
		v.put("member_nick", item.m_member_from_nick);
		v.put("member_icon", item.m_member_from_icon);
		v.put("abs", item.m_abs);
		v.put("body", item.m_body);
		v.put("conttype", item.m_conttype);
		v.put("contid", item.m_contid);
		v.put("image", item.m_image);
		v.put("audio", item.m_audio);
		v.put("is_relay", item.m_is_relay);
		v.put("created", item.m_create);
		v.put("updated", item.m_update);
		// CONFLICT_REPLACE removes any row with the same _id before inserting, so saving a message
		// again overwrites all its columns.
		return getWritableDatabase().insertWithOnConflict("tribemsg", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static TribeMsgItemBean tribemsgFrom(Cursor c) {
		TribeMsgItemBean item = new TribeMsgItemBean();
		item.m_id = c.getInt(c.getColumnIndexOrThrow("_id"));
		item.m_id_main = c.getString(c.getColumnIndexOrThrow("id_main"));
		item.m_tribe_id = c.getInt(c.getColumnIndexOrThrow("tribe_id"));
		item.m_tribe_name = c.getString(c.getColumnIndexOrThrow("tribe_name"));
		item.m_member_from = c.getInt(c.getColumnIndexOrThrow("member_from"));
		item.m_member_from_nick = c.getString(c.getColumnIndexOrThrow("member_nick"));
		item.m_member_from_icon = c.getString(c.getColumnIndexOrThrow("member_icon"));
		item.m_abs = c.getInt(c.getColumnIndexOrThrow("abs"));
		item.m_body = c.getString(c.getColumnIndexOrThrow("body"));
		item.m_conttype = c.getInt(c.getColumnIndexOrThrow("conttype"));
		item.m_contid = c.getString(c.getColumnIndexOrThrow("contid"));
		item.m_image = c.getString(c.getColumnIndexOrThrow("image"));
		item.m_audio = c.getString(c.getColumnIndexOrThrow("audio"));
		item.m_is_relay = c.getInt(c.getColumnIndexOrThrow("is_relay"));
		item.m_create = c.getLong(c.getColumnIndexOrThrow("created"));
		item.m_update = c.getLong(c.getColumnIndexOrThrow("updated"));
		return item;
	}

	public int tribemsg_updateRelayStatus(int id, int status) {
		ContentValues v = new ContentValues();
		v.put("is_relay", status);
		// Changes only is_relay; returns the number of rows changed.
		return getWritableDatabase().update("tribemsg", v, "_id=?", args(id));
	}

	// 删除整个主题：主帖以及回复它的消息
	public int tribemsg_deleteAllByMainID(String idMain) {
		// Both placeholders get idMain. Because _id has INTEGER affinity, the text "15" matches
		// row 15, and id_main "15" matches its replies, so both the main post and the replies are
		// deleted.
		return getWritableDatabase().delete("tribemsg", "id_main=? OR _id=?", args(idMain, idMain));
	}

	public int tribemsg_deleteAllByID(int id) {
		return getWritableDatabase().delete("tribemsg", "_id=?", args(id));
	}

	public int tribemsg_getCountByTribe(int tribeId) {
		return count("tribemsg", "tribe_id=?", args(tribeId));
	}

	// 按时间先后
	public List<TribeMsgItemBean> tribemsg_getPageByTribe(int tribeId, int offset, int size) {
		// Ties on created are ordered by _id, so consecutive pages neither overlap nor skip rows.
		return tribemsg_query("tribe_id=? ORDER BY created ASC, _id ASC LIMIT ? OFFSET ?", args(tribeId, size, offset));
	}

	public int tribemsg_getCountFromOthers(int memberId) {
		// Counts messages from every tribe whose sender is not memberId.
		return count("tribemsg", "member_from<>?", args(memberId));
	}

	// 别人发的最新消息在前
	public List<TribeMsgItemBean> tribemsg_getPageFromOthers(int memberId, int offset, int size) {
		// Same tie rule as the tribe page, newest first, so pages stay stable.
		return tribemsg_query("member_from<>? ORDER BY created DESC, _id DESC LIMIT ? OFFSET ?", args(memberId, size, offset));
	}

	private List<TribeMsgItemBean> tribemsg_query(String where, String[] whereArgs) {
		List<TribeMsgItemBean> list = new ArrayList<TribeMsgItemBean>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM tribemsg WHERE " + where, whereArgs);
		while (c.moveToNext())
			list.add(tribemsgFrom(c));
		c.close();
		return list;
	}

	// ---------- tuiyou ----------
	public long tuiyou_create(TuiyouItemBean item) {
		ContentValues v = new ContentValues();
		v.put("member_id", item.m_member_id);
		v.put("nick", item.m_member_nick);
		v.put("icon", item.m_member_icon);
		v.put("is_add", item.m_is_add);
		v.put("is_friend", item.m_is_friend);
		v.put("created", item.m_create);
		v.put("updated", item.m_update);
		// member_id is UNIQUE, so inserting a known member returns -1.
		return getWritableDatabase().insert("tuiyou", null, v);
	}

	public TuiyouItemBean tuiyou_getByTuiyouID(int memberId) {
		TuiyouItemBean item = null;
		// Null columns select every column. The UNIQUE member_id means at most one row, and null
		// is returned when there is none.
		Cursor c = getReadableDatabase().query("tuiyou", null, "member_id=?", args(memberId), null, null, null);
		if (c.moveToFirst()) {
			item = new TuiyouItemBean();
			item.m_id = c.getInt(c.getColumnIndexOrThrow("_id"));
			item.m_member_id = c.getInt(c.getColumnIndexOrThrow("member_id"));
			item.m_member_nick = c.getString(c.getColumnIndexOrThrow("nick"));
			item.m_member_icon = c.getString(c.getColumnIndexOrThrow("icon"));
			item.m_is_add = c.getInt(c.getColumnIndexOrThrow("is_add"));
			item.m_is_friend = c.getInt(c.getColumnIndexOrThrow("is_friend"));
			item.m_create = c.getLong(c.getColumnIndexOrThrow("created"));
			item.m_update = c.getLong(c.getColumnIndexOrThrow("updated"));
		}
		c.close();
		return item;
	}

	public int tuiyou_updateIsFriend(int memberId, long update, int isAdd, int isFriend, String icon) {
		ContentValues v = new ContentValues();
		// Only these four columns change; nick and created keep their stored values.
		v.put("updated", update);
		v.put("is_add", isAdd);
		v.put("is_friend", isFriend);
		v.put("icon", icon);
		return getWritableDatabase().update("tuiyou", v, "member_id=?", args(memberId));
	}

	// ---------- notice ----------
	public long notice_create(PushItemBean item) {
		ContentValues v = new ContentValues();
		v.put("id_main", "");
		v.put("body", item.m_body);
		v.put("mediafile", item.m_mediafile);
		v.put("imagefile", item.m_imagefile);
		v.put("conttype", item.m_conttype);
		// The status starts as the item's own value; newUploadItem sets it to waiting.
		v.put("status", item.m_status);
		v.put("broadcast_type", item.m_broadcast_type);
		v.put("tribe_id", item.m_tribe_id);
		v.put("member_from", item.m_member_from);
		v.put("member_nick", item.m_member_from_nick);
		v.put("abs", item.m_abs);
		v.put("created", item.m_create);
		v.put("updated", item.m_update);
		// The returned row id is what HandTuiTuiMidlet stores as the item id and later passes to
		// notice_updateStatus.
		return getWritableDatabase().insert("notice", null, v);
	}

	public int notice_updateStatus(int id, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		// Returns 0 when the row no longer exists, for example after notice_deleteAllByID.
		return getWritableDatabase().update("notice", v, "_id=?", args(id));
	}

	public int notice_deleteAllByMainID(String idMain) {
		// Same two-placeholder matching as tribemsg_deleteAllByMainID, applied to the upload
		// queue.
		return getWritableDatabase().delete("notice", "id_main=? OR _id=?", args(idMain, idMain));
	}

	public int notice_deleteAllByID(int id) {
		return getWritableDatabase().delete("notice", "_id=?", args(id));
	}

	private int count(String table, String where, String[] whereArgs) {
		// The table and where text are concatenated as given; only the whereArgs are bound.
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, whereArgs);
		// COUNT(*) always returns one row; the 0 fallback only applies if the cursor is empty.
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return n;
	}
}
