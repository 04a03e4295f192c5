/*
 * Keeps SST log records in the sdksst_backup table until they are sent. insertLog stores a JSON
 * record, loadLogs returns rows in ascending _id as JSON, and deleteLogs removes rows up to an
 * _id. open(context) must run first because it creates the SstDbHelper. logCount, insertLog,
 * getCount and loadLogs reopen a closed database through that helper, while deleteLogs only works
 * while the database is already open. loadLogs leaves the highest _id it returned in the static
 * lastId, which is the value to pass to deleteLogs so that exactly the loaded batch is removed.
 */
package com.mj.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mj.ads.tasks.TickCounter;
import com.mj.constants.Constants;
import com.mj.device.UpdateChecker;
import com.mj.device.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** SST log storage */
public final class SstLogDao {
	private SQLiteDatabase database;
	/**
	 * Shared across the process; each loadLogs call resets and sets it, and it stays 0 when no
	 * rows are found.
	 */
	public static int lastId = 0;
	/**
	 * Must match the table created in SstDbHelper.onCreate.
	 */
	private String tableName = "sdksst_backup";
	private SstDbHelper dbHelper;
	/** singletons */
	private static SstLogDao instance = new SstLogDao();
	public static SstLogDao getInstance() {
		return instance;
	}

	private SstLogDao() {
	}

	/** logs the number of stored rows */
	public void logCount() {
		if (database == null||!database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		// Reads every row and column only to count rows; the count is logged with tag "lognum" and
		// not returned.
		String sql = "select * from " + tableName;
		Cursor cursor = database.rawQuery(sql, null);

		int count = 0;
		while (cursor.moveToNext()) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				builder.append(cursor.getString(i) + ",");
			}
			count += 1;
		}
		cursor.close();
		Log.d("lognum", Integer.toString(count));
	}

	/**
	 * open the database
	 * 
	 * @param context
	 */
	public void open(Context context) {
		// The helper is created once and kept; later calls with another context reuse it.
		if (dbHelper == null)
			dbHelper = new SstDbHelper(context);
		if (database == null||!database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		// wait until no thread holds the database lock
		while (database.isDbLockedByCurrentThread() || database.isDbLockedByOtherThreads()) {
			
		}
	}

	/**
	 * release SQLiteDatabase
	 */
	public void close() {
		Log.i(Constants.sdkVersionName, "releasing db");
		// Closing leaves dbHelper in place, so the reopening methods can reopen the database
		// without another open call.
		if (database != null &&database.isOpen())
			database.close();
		Log.i(Constants.sdkVersionName, "db released");
	}

	/**
	 * insert sst logs
	 * 
	 * @param obj
	 * @return
	 */
	public long insertLog(JSONObject obj) {
		// Every listed key must be present in obj, because getString throws JSONException on a
		// missing key. The method then reports the crash and returns -1 without touching the
		// database.
		ContentValues values = new ContentValues();
		try {
			values.put("deviceid", obj.getString(Constants.keyDevice));
			values.put("typeDev", obj.getString(Constants.keyType));
			values.put("networktype", obj.getString(Constants.keyNetwork));
			values.put("devicesoftwarever", obj.getString(Constants.keyDeviceVersion));
			values.put("phonetype", obj.getString(Constants.keyPhone));
			values.put("osVer", obj.getString(Constants.keyOs));
			values.put("resolution", obj.getString(Constants.keyResolution));
			values.put("simOper", obj.getString(Constants.keySimInfo));
			values.put("countrycode", obj.getString(Constants.keyCountry));
			values.put("handleToCallback", obj.getString(Constants.keyHtc));
			values.put("mjAffiliateVersion", obj.getString(Constants.keyMja));
			values.put("direction", obj.getString(Constants.keyDisplay));
			values.put("latlng", obj.getString(Constants.keyLanguage));
			values.put("sessionid", obj.getString(Constants.keySession));
			values.put("affiliateid", obj.getString(Constants.keyAffiliate));
			values.put("appid", obj.getString(Constants.keyAppId));
			values.put("adtype", obj.getString(Constants.keyAdId));
			values.put("actiontype", obj.getString(Constants.keyAccount));
			values.put("actiontime", obj.getString(Constants.keyAttribute));
			values.put("testmode", obj.getString(Constants.keyTest));
			values.put("mjuserid", obj.getString(Constants.keyMj));
			values.put("phonenumber", obj.getString(Constants.keyPosition));
			values.put("chanelid", obj.getString(Constants.keyChannel));
			values.put("versioncode", obj.getString(Constants.keyVersion));
			values.put("systemtype", obj.getString(Constants.keySystem));
			values.put("phonemac", obj.getString(Constants.keyPackage));
			values.put("bssid", obj.getString(Constants.keyBsd));
			values.put("cid", obj.getString(Constants.keyCid));
			values.put("lac", obj.getString(Constants.keyLac));
			values.put("manufacturer", obj.getString(Constants.keyManufacturer));
			values.put("consumeAppid", obj.getString(Constants.keyCs));
			values.put("consumeUserid", obj.getString(Constants.keyCu));
			values.put("isActionFail", obj.getString(Constants.keyIs));
			values.put("rationRequestid", obj.getString(Constants.keyRrid));
			values.put("correlationid", obj.getString(Constants.keyCorid));
			// isActionFail "1": failMsg is "", fail count 0;
			if (obj.getString(Constants.keyIs).equals("1")) {
				values.put("failMsg", "");
				values.put("failCount", "0");
			} else {
				values.put("failMsg", obj.getString(Constants.keyFa));
				values.put("failCount", "1");
			}
			// this action type always keeps its failmsg;
			if (Constants.codeFour.equals(obj.getString(Constants.keyAccount))) {
				values.put("failMsg", obj.getString(Constants.keyFa));
			}

		} catch (JSONException ex) {
			Log.w(Constants.sdkVersionName, "insertData JSONException:" + UpdateChecker.stackTraceToString(ex));
			UpdateChecker.reportCrash("Insert SST failed", ex);
			return -1;
		}

		if (database == null||!database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		long result = -1;
		// A "0" record is merged into the first stored row with the same affiliateid, isActionFail
		// "0" and actiontype 1, a fixed value rather than the new record's actiontype. For
		// example, a stored failCount of "3" becomes 4 and the new record's other fields are
		// dropped. Without a match, or for any other isActionFail, the record is inserted.
		if (values.getAsString("isActionFail").equals("0")) {
			String sql = "select _id, failCount from " + tableName + " where affiliateid=? AND isActionFail=? AND actiontype=1";
			Cursor cursor = database.rawQuery(sql, new String[] { values.getAsString("affiliateid"), values.getAsString("isActionFail") });
			if (cursor.moveToNext()) {
				Log.d("DB_INSERT", "has update");
				ContentValues countValues = new ContentValues();
				// failCount is TEXT, but getInt reads "3" as 3 through SQLite's type conversion.
				countValues.put("failCount", cursor.getInt(1) + 1);
				// Here result is the number of updated rows, normally 1, not a row id as returned
				// by insert.
				result = database.update(tableName, countValues, "_id=?", new String[] { String.valueOf(cursor.getInt(0)) });
				Log.d("DB_INSERT", "update finish");
			} else {
				result = database.insert(tableName, null, values);
			}
			cursor.close();
		} else {
			result = database.insert(tableName, null, values);
		}

		return result;
	}

	/** number of stored logs */
	public int getCount() {
		Cursor cursor = null;
		int count = 0;
		if (database == null||!database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		if (database != null && database.isOpen()) {
			// count(_id) counts every row, since _id is never null.
			cursor = database.rawQuery("select count(_id) from " + tableName, null);
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		}
		cursor.close();
		return count;
	}

	/**
	 * get logs
	 * 
	 * @param number maximum number of logs, ordered by _id
	 * @return
	 */
	public JSONArray loadLogs(int number) {
		JSONArray dataArray = new JSONArray();
		if (database == null||!database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		// number is concatenated into LIMIT, and rows come in ascending _id, so lastId ends as the
		// _id of the last row read. With a negative number, SQLite applies no limit.
		Cursor cursor = database.rawQuery("select * from " + tableName + " order by _id limit " + number, null);
		// The reset means an empty result leaves lastId at 0, and deleteLogs(0) then removes
		// nothing because autoincrement ids start at 1.
		lastId = 0;
		while (cursor.moveToNext()) {
			if (cursor.getInt(cursor.getColumnIndex("_id")) > lastId) {
				lastId = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			JSONObject obj = new JSONObject();
			try {
				obj.put(Constants.keyDevice, cursor.getString(cursor.getColumnIndex("deviceid")));
				obj.put(Constants.keyType, cursor.getString(cursor.getColumnIndex("typeDev")));
				obj.put(Constants.keyNetwork, cursor.getString(cursor.getColumnIndex("networktype")));
				obj.put(Constants.keyDeviceVersion, cursor.getString(cursor.getColumnIndex("devicesoftwarever")));
				obj.put(Constants.keyPhone, cursor.getString(cursor.getColumnIndex("phonetype")));
				obj.put(Constants.keyOs, cursor.getString(cursor.getColumnIndex("osVer")));
				obj.put(Constants.keyResolution, cursor.getString(cursor.getColumnIndex("resolution")));
				obj.put(Constants.keySimInfo, cursor.getString(cursor.getColumnIndex("simOper")));
				obj.put(Constants.keyCountry, cursor.getString(cursor.getColumnIndex("countrycode")));
				obj.put(Constants.keyDisplay, cursor.getString(cursor.getColumnIndex("direction")));
				obj.put(Constants.keyLanguage, cursor.getString(cursor.getColumnIndex("latlng")));
				obj.put(Constants.keySession, cursor.getString(cursor.getColumnIndex("sessionid")));
				obj.put(Constants.keyAffiliate, cursor.getString(cursor.getColumnIndex("affiliateid")));
				obj.put(Constants.keyAppId, cursor.getString(cursor.getColumnIndex("appid")));
				obj.put(Constants.keyAdId, cursor.getString(cursor.getColumnIndex("adtype")));
				obj.put(Constants.keyAccount, cursor.getString(cursor.getColumnIndex("actiontype")));
				obj.put(Constants.keyAttribute, cursor.getString(cursor.getColumnIndex("actiontime")));
				obj.put(Constants.keyTest, cursor.getString(cursor.getColumnIndex("testmode")));
				obj.put(Constants.keyMj, cursor.getString(cursor.getColumnIndex("mjuserid")));
				obj.put(Constants.keyPosition, cursor.getString(cursor.getColumnIndex("phonenumber")));
				// keySerial is not stored in the table; each object gets the current TickCounter
				// count, formatted by Util.formatServerTime, at load time.
				obj.put(Constants.keySerial, Util.formatServerTime(TickCounter.getInstance().getCount()));
				obj.put(Constants.keyChannel, cursor.getString(cursor.getColumnIndex("chanelid")));
				obj.put(Constants.keyVersion, cursor.getString(cursor.getColumnIndex("versioncode")));
				obj.put(Constants.keySystem, cursor.getString(cursor.getColumnIndex("systemtype")));
				obj.put(Constants.keyPackage, cursor.getString(cursor.getColumnIndex("phonemac")));
				obj.put(Constants.keyBsd, cursor.getString(cursor.getColumnIndex("bssid")));
				obj.put(Constants.keyCid, cursor.getString(cursor.getColumnIndex("cid")));
				obj.put(Constants.keyLac, cursor.getString(cursor.getColumnIndex("lac")));
				obj.put(Constants.keyManufacturer, cursor.getString(cursor.getColumnIndex("manufacturer")));
				obj.put(Constants.keyCs, cursor.getString(cursor.getColumnIndex("consumeAppid")));
				obj.put(Constants.keyCu, cursor.getString(cursor.getColumnIndex("consumeUserid")));
				obj.put(Constants.keyIs, cursor.getString(cursor.getColumnIndex("isActionFail")));
				obj.put(Constants.keyFa, cursor.getString(cursor.getColumnIndex("failMsg")));
				// failCount comes back as a string, such as "4" for a row first inserted with "1"
				// and merged three times.
				obj.put(Constants.keyFc, cursor.getString(cursor.getColumnIndex("failCount")));
				obj.put(Constants.keyMja, cursor.getString(cursor.getColumnIndex("mjAffiliateVersion")));
				obj.put(Constants.keyHtc, cursor.getString(cursor.getColumnIndex("handleToCallback")));
				obj.put(Constants.keyRrid, cursor.getString(cursor.getColumnIndex("rationRequestid")));
				obj.put(Constants.keyCorid, cursor.getString(cursor.getColumnIndex("correlationid")));
			} catch (JSONException ex) {
				UpdateChecker.reportCrash("Load SST failed", ex);
				Log.w(Constants.sdkVersionName, "getDataList JSONException:" + UpdateChecker.stackTraceToString(ex));
			}
			dataArray.put(obj);
		}
		cursor.close();
		Log.d(Constants.sdkVersionName, "get sst logs from db: " + dataArray.length());
		return dataArray;
	}

	/** delete logs with _id up to maxId */
	public boolean deleteLogs(int maxId) {
		boolean isDeleted = false;
		// Unlike the other methods, this does not reopen a closed database. It returns false in
		// that case, and also when no row has an _id up to maxId.
		if (database != null && database.isOpen()) {
			String whereClause = "_id <= ?";
			String[] whereArgs = { String.valueOf(maxId) };
			// "_id <= ?" removes every older row too: maxId 20 deletes ids 1 to 20 where present,
			// while rows inserted after the load get higher ids and are kept.
			int rows = database.delete(tableName, whereClause, whereArgs);
			
			if (rows > 0) {
				isDeleted = true;
			}
			Log.d(Constants.sdkVersionName, "delete logs from db: " + rows);
		}
		return isDeleted;

	}
}
