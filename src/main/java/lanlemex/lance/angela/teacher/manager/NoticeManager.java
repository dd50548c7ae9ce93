/*
 * Stores notices in the SQLite file notice.db through one shared helper. getInstance builds it
 * lazily. The first database access creates the notice table through onCreate. saveNotice maps a
 * Notice's fields to columns, and getNoticeList maps rows back with the same names, so a renamed
 * column must change in all three places.
 */
package lanlemex.lance.angela.teacher.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import lanlemex.lance.angela.teacher.model.Notice;

/**
 * 通知的存取(SQLite)
 */
public class NoticeManager extends SQLiteOpenHelper {
	/**
	 * One instance per process, null until the first getInstance call.
	 */
	private static NoticeManager noticeManager;

	public static synchronized NoticeManager getInstance(Context context) {
		if (noticeManager == null) {
			// Holding the application context keeps an Activity passed in here from being retained
			// by the static field.
			noticeManager = new NoticeManager(context.getApplicationContext());
		}
		return noticeManager;
	}

	private NoticeManager(Context context) {
		super(context, "notice.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is generated by SQLite and is never read back into a Notice.
		db.execSQL("CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
				+ " content TEXT, notice_from TEXT, notice_to TEXT, notice_time TEXT,"
				+ " type INTEGER, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存通知，返回行号，失败返回-1
	 */
	public long saveNotice(Notice notice) {
		ContentValues values = new ContentValues();
		values.put("title", notice.getTitle());
		values.put("content", notice.getContent());
		values.put("notice_from", notice.getFrom());
		values.put("notice_to", notice.getTo());
		values.put("notice_time", notice.getNoticeTime());
		values.put("type", notice.getNoticeType());
		values.put("status", notice.getStatus());
		return getWritableDatabase().insert("notice", null, values);
	}

	/**
	 * 所有通知，新的在前
	 */
	public List<Notice> getNoticeList() {
		List<Notice> list = new ArrayList<Notice>();
		Cursor c = getReadableDatabase().query("notice", null, null, null, null, null,
				"notice_time DESC");
		while (c.moveToNext()) {
			Notice notice = new Notice();
			notice.setTitle(c.getString(c.getColumnIndex("title")));
			notice.setContent(c.getString(c.getColumnIndex("content")));
			notice.setFrom(c.getString(c.getColumnIndex("notice_from")));
			notice.setTo(c.getString(c.getColumnIndex("notice_to")));
			notice.setNoticeTime(c.getString(c.getColumnIndex("notice_time")));
			notice.setNoticeType(c.getInt(c.getColumnIndex("type")));
			notice.setStatus(c.getInt(c.getColumnIndex("status")));
			list.add(notice);
		}
		// The list is fully built before the cursor is released.
		c.close();
		return list;
	}
}
