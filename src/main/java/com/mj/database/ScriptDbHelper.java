/*
 * SQLiteOpenHelper that takes its schema from SqlScripts: onCreate runs the loaded create
 * statements and onUpgrade runs the loaded upgrade statements, in file order, one execSQL per
 * entry. SqlScripts.loadScripts must have run before the database is first opened; otherwise the
 * lists are empty and nothing executes.
 */
package com.mj.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.mj.device.Util;

import java.util.List;

/**
 * Builds the database from the statements loaded by SqlScripts.
 */
public final class ScriptDbHelper extends SQLiteOpenHelper {

	/**
	 * 
	 * @param context
	 * @param name  
	 * @param factory ignored
	 * @param version
	 */
	public ScriptDbHelper(Context context, String name, CursorFactory factory,
	        int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		if (!Util
		        .isNullOrEmpty(SqlScripts.getInstance().getCreateStatements())) {
			for (String sql : (List<String>) SqlScripts.getInstance()
			        .getCreateStatements()) {
				db.execSQL(sql);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (!Util
		        .isNullOrEmpty(SqlScripts.getInstance().getUpgradeStatements())) {
			for (String sql : (List<String>) SqlScripts.getInstance()
			        .getUpgradeStatements()) {
				// Runs the whole upgrade list whatever oldVersion and newVersion are.
				db.execSQL(sql);
			}
		}
	}
}
