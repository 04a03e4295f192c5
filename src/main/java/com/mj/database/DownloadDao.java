/*
 * Records per-thread download progress in the download_info table of the mj_db database, one row
 * per thread_id and url. init must run first: it loads the SQL scripts, builds a ScriptDbHelper
 * and opens a writable database held by the singleton. Every other method checks for a context and
 * an open database, and otherwise does nothing, returning an empty list or, for isNewUrl, true.
 * Callers add thread rows with insertThreads, advance compelete_size with updateProgress, read
 * rows with getThreads and drop them with deleteByUrl.
 */
package com.mj.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mj.obj.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * download info
 *
 */
public final class DownloadDao {
	/**
	 * Set only by init; the methods treat a null context as not initialised.
	 */
	private Context context;
	private static String dbName = "mj_db";
	/**
	 * Passed to ScriptDbHelper; raising it makes getWritableDatabase run the onupdate.sql
	 * statements.
	 */
	private static int dbVersion = 1;
	private SQLiteDatabase database;
	private ScriptDbHelper dbHelper;
	/** singletons */
	private static DownloadDao instance = new DownloadDao();

	private DownloadDao() {
	}

	public static DownloadDao getInstance() {
		return instance;
	}

	public boolean isNewUrl(String url) {
		int count = 0;
		// When the database is not open, count stays 0, so the url is reported as new.
		if (context != null && database != null && database.isOpen()) {
			String sql = "select count(*)  from download_info where url=?";
			Cursor cursor = database.rawQuery(sql, new String[] {url});
			// count(*) always returns one row, so moveToFirst succeeds even when no row matches.
			cursor.moveToFirst();// cursor move to the first
			count = cursor.getInt(0);// get return value
			cursor.close();
		} 
		return count == 0;

	}

	public void insertThreads(List threadsList) {
		if (context != null && database != null && database.isOpen()) {
			for (Iterator iterator = threadsList.iterator(); iterator.hasNext();) {
				DownloadInfo info = (DownloadInfo) iterator.next();
				String sql = "insert into download_info(thread_id,start_pos, end_pos,compelete_size,url) values (?,?,?,?,?)";
				Object[] bindArgs = { info.getThreadId(), info.getStartPos(),
				        info.getEndPos(), info.getCompleteSize(), info.getUrl() };
				database.execSQL(sql, bindArgs);
			}
		}
	}

	public List getThreads(String url) {
		List list = new ArrayList<>();
		if (context != null && database != null && database.isOpen()) {
			// The column order matches the DownloadInfo constructor arguments: thread id, start,
			// end, complete size, url.
			String sql = "select thread_id, start_pos, end_pos,compelete_size,url from download_info where url=?";
			Cursor cursor = database.rawQuery(sql, new String[] { url });
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo(cursor.getInt(0),
				        cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
				        cursor.getString(4));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}

	public void deleteByUrl(String url) {
		if (context != null && database != null && database.isOpen()) {
			database.delete("download_info", "url=?", new String[] { url });
		}
	}

	public void updateProgress(int threadId, int completeSize, String url) {
		if (context != null && database != null && database.isOpen()) {
			String sql = "update download_info set compelete_size=? where thread_id=? and url=?";
			Object[] bindArgs = { completeSize, threadId, url };
			database.execSQL(sql, bindArgs);
		}
	}

	public void init(Context context) {
		this.context = context;
		try {
			// Scripts are loaded before getWritableDatabase because ScriptDbHelper.onCreate
			// executes them when the database file is first made. Any exception is only printed,
			// which leaves database null.
			SqlScripts.getInstance().loadScripts(context);
			if (dbHelper == null) {
				dbHelper = new ScriptDbHelper(context, dbName, null, dbVersion);
			}
			// reuse an already open database
			if (database != null && database.isOpen()) {
				return;
			}
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
