/*
 * Reads the assets oncreate.sql and onupdate.sql line by line into two lists held by a singleton,
 * which ScriptDbHelper executes, so each line must be one complete SQL statement. The getters
 * create the lists on first use, so they are never null, and loadScripts appends to whatever they
 * already contain. Any failure opening or reading either asset is rethrown as ScriptInitException
 * once the finally block has closed the readers.
 */
package com.mj.database;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class SqlScripts {

	// 创建表
	private List createStatements;
	// 升级表
	private List upgradeStatements;
	
	private static SqlScripts instance = new SqlScripts();
	
	public static SqlScripts getInstance() {
		return instance;
	}
	
	private SqlScripts() {
		
	}
	
	/**
	 * read table script
	 * 
	 * @param context
	 */
	public void loadScripts(Context context) {
		// read SQL script
		BufferedReader createBReader = null;
		BufferedReader upgradeBReader = null;
		try {
			createBReader = new BufferedReader(new InputStreamReader(context.getAssets().open("oncreate.sql")));
			// Both assets must exist; a missing one ends the load before any line is read.
			upgradeBReader = new BufferedReader(new InputStreamReader(context.getAssets().open("onupdate.sql")));
			String line = createBReader.readLine();
			String upgLine = upgradeBReader.readLine();
			while (line != null) {
				getCreateStatements().add(line);
				line = createBReader.readLine();
			}
			
			while (upgLine != null) {
				getUpgradeStatements().add(upgLine);
				upgLine = upgradeBReader.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ScriptInitException("init db failed", e);
		} finally {
			try {
				if (createBReader != null)
					createBReader.close();
				if (upgradeBReader != null)
					upgradeBReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	public List getCreateStatements() {
		if (createStatements == null)
			createStatements= new ArrayList();
		return createStatements;
	}

	public List getUpgradeStatements() {
		if (upgradeStatements == null)
			upgradeStatements= new ArrayList();
		return upgradeStatements;
	}
}
