/*
 * Singleton that rebuilds a map from runtime slot numbers to loaded AdEntry objects, using the
 * preference file named by Constants.dexVersionKey. Each key starting with "runtime" gives a slot
 * number, and its value names a jar inside that slot's folder under getRuntimeDir. An entry is
 * loaded only when both that jar and its matching properties file exist. markNeedUpdate stores a
 * flag in the main SDK preferences, and the class-loader and version methods keep no state.
 */
package com.mj.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.mj.constants.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class RuntimeLoader {
	private static RuntimeLoader instance = new RuntimeLoader();
	private static String needUpdateKey = "needUpdate";
	/**
	 * Keys are Integer slot numbers. The map is cleared at the start of every loadDexes call, so
	 * getDexMap returns only what the last load found.
	 */
	private Map dexMap = new HashMap();
	public static String runtimePrefix = "runtime";

	private RuntimeLoader() {
	}

	public static RuntimeLoader getInstance() {
		return instance;
	}

	/** The runtimes' folder, private to the app, so no other app can place code there. */
	public static String getRuntimeDir(Context context) {
		return context.getDir("MJ", Context.MODE_PRIVATE) + "/share/";
	}

	public final ClassLoader getClassLoader() {
		return null;
	}

	public static void markNeedUpdate(Context context) {
		final SharedPreferences localSharedPreferences = context.getSharedPreferences(
				Constants.prefsName, 0);
		localSharedPreferences.edit().putBoolean(needUpdateKey, true).commit();
	}

	public final Map getDexMap() {
		return this.dexMap;
	}

	public final Map loadDexes(Context context) {
		this.dexMap.clear();
		final SharedPreferences localSharedPreferences = context.getSharedPreferences(
				Constants.dexVersionKey, 0);
		Map smap = localSharedPreferences.getAll();
		Set es = smap.entrySet();
		Iterator it = es.iterator();
		for (; it.hasNext();) {
			Entry en = (Entry) it.next();
			String key =(String) en.getKey();
			if(key.startsWith(runtimePrefix)){
				// the part after the "runtime" prefix is the slot number
				String locationStr =key.substring(7, key.length());
				// A suffix that is not a whole number throws NumberFormatException out of
				// loadDexes and leaves the map partly filled; "runtime-1" parses to -1, which the
				// check below skips.
				int location = Integer.valueOf(locationStr);
				String value1 = en.getValue().toString();
				// For "ads.dex.jar,3" the file name is "ads.dex.jar"; with three or more
				// comma-separated parts, value stays null.
				String[] arrayStr = value1.split(",");
				String value = null;
				if(arrayStr.length==2){
					value = arrayStr[0];
				}else if(arrayStr.length==1){
					value =arrayStr[0];
				}
				// Example: key "runtime2" with value "ads.dex.jar" gives the path runtimeDir +
				// "2/ads.dex.jar", and props becomes runtimeDir + "2/ads.properties".
				String dexPath = getRuntimeDir(context)+location+File.separator+value;
				String props = dexPath.replaceAll("dex.jar", "properties");
				if(location>=0&&new File(dexPath).exists()&&new File(props).exists()){
					AdEntry entry = new AdEntry();
					entry.load(dexPath);
					dexMap.put(location,entry);
				}
			}
			
		}
		return dexMap;
	}

	public final int getVersion() {
		return 0;
	}

	public final void setVersion(int paramInt) {
	}
}
