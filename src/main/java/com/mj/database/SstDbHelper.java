/*
 * Creates and migrates the SDKSST database, at version 2, which holds the sdksst_backup table that
 * SstLogDao reads and writes. onCreate builds the version-2 table directly, so onUpgrade only has
 * to handle databases created at version 1.
 */
package com.mj.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SstDbHelper extends SQLiteOpenHelper {

	SstDbHelper(Context context) {
		super(context, "SDKSST", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// _id autoincrements and orders the logs. Every column is TEXT and NOT NULL except failMsg
		// (default NULL) and failCount (default 0), so an insert missing any other column fails.
		String sql = "CREATE TABLE IF NOT EXISTS sdksst_backup"
		        + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
		        + "deviceid TEXT NOT NULL ,"
		        + "typeDev TEXT NOT NULL," + "networktype TEXT NOT NULL ,"
		        + "devicesoftwarever TEXT NOT NULL ," + "phonetype TEXT NOT NULL ,"
		        + "osVer TEXT NOT NULL ," + "resolution TEXT NOT NULL ,"
		        + "simOper TEXT NOT NULL ," + "countrycode TEXT NOT NULL ,"
		        + "direction TEXT NOT NULL ," + "latlng TEXT NOT NULL ,"
		        + "sessionid TEXT NOT NULL ," + "affiliateid TEXT NOT NULL ,"
		        + "appid TEXT NOT NULL ," + "adtype TEXT NOT NULL ,"
		        + "actiontype TEXT NOT NULL ," + "actiontime TEXT NOT NULL ,"
		        + "testmode TEXT NOT NULL ," + "mjuserid TEXT NOT NULL ,"
		        + "phonenumber TEXT NOT NULL ," + "chanelid TEXT NOT NULL ,"
		        + "versioncode TEXT NOT NULL ," + "systemtype TEXT NOT NULL ,"
		        + "phonemac TEXT NOT NULL ," + "bssid TEXT NOT NULL ,"
		        + "cid TEXT NOT NULL ," + "lac TEXT NOT NULL ,"
		        + "manufacturer TEXT NOT NULL ," + "consumeAppid TEXT NOT NULL ,"
		        + "consumeUserid TEXT NOT NULL ," + "isActionFail TEXT NOT NULL ,"
		        + "failMsg TEXT DEFAULT NULL ," + "failCount TEXT DEFAULT 0 ,"
		        + "mjAffiliateVersion TEXT NOT NULL ,"
		        + "handleToCallback TEXT NOT NULL ," + "rationRequestid TEXT NOT NULL ,"
		        + "correlationid TEXT NOT NULL" + ") ";
		sqLiteDatabase.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled; any other version pair runs nothing.
		if (oldVersion == 1 && newVersion == 2) {
			// SQLite rejects ADD COLUMN with NOT NULL and no non-null default, so these two
			// columns are added as nullable here.
			sqLiteDatabase.execSQL("ALTER TABLE sdksst_backup ADD COLUMN rationRequestid TEXT");
			sqLiteDatabase.execSQL("ALTER TABLE sdksst_backup ADD COLUMN correlationid TEXT");
		}
	}
}
