/*
 * Process-wide SDK settings. The singleton carries the poll interval, the readiness, pause and
 * state flags, the runtime switch, auto-refresh and the share folder. Static fields hold maps from
 * network id to display name and SDK version, the request tables and the update timing. Only
 * paused and state are volatile, so they are the only ones whose writes are guaranteed to be seen
 * across threads without other synchronisation.
 */
package com.mj.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.mj.constants.Constants;

import java.util.HashMap;
import java.util.Map;

public final class Settings {
	private static Settings instance = new Settings();
	private int pollInterval = 10000;
	private boolean sdkReady = false;
	private volatile boolean paused = false;
	private boolean useRuntime = true;
	private volatile int state = 0;
	/**
	 * Resolved once, when the singleton is created, on external storage rather than in
	 * RuntimeLoader's app-private folder; setShareDir replaces it.
	 */
	private String shareDir = Environment.getExternalStorageDirectory()
			+ "/MJ/share/";
	public static Map localNameMap;
	public static Map localVersionMap;

	public static boolean logEnabled = true;
	
	public static boolean testMode = false;
	
	public boolean autoRefresh=true;
	/**
	 * Milliseconds: 120 * 1000 is two minutes, the same unit setRefreshInterval produces from
	 * seconds.
	 */
	public long refreshIntervalMs=120*1000;

	public static long lastUpdateTime = 0L;
	/**
	 * 30 * 60 * 1000 milliseconds is thirty minutes; the L suffix makes the product a long.
	 */
	public static long updateInterval = 30 * 60 * 1000L;
	public static boolean enabled = true;
	public static Map pendingRequests = new HashMap();
	public static Map activeRequests = new HashMap();
	public static double ratio;

	static {
		// Keys are autoboxed Integer ids, and the id sets have gaps, so a lookup such as id 15
		// returns null. The version map has no entry for ids 1 and 33, although the name map has
		// both.
		if (localNameMap == null) {
			Map map = new HashMap();
			map.put(1, "Adkit互推");
			map.put(2, "亿动智道");
			map.put(3, "有米");
			map.put(5, "架势");
			map.put(6, "Wooboo");
			map.put(7, "多盟");
			map.put(8, "AdChina");
			map.put(9, "Vpon");
			map.put(10, "Adtouch");
			map.put(11, "安沃");
			map.put(12, "百度");
			map.put(13, "力美");
			map.put(14, "AdMob");
			map.put(16, "Airad");
			map.put(18, "AppMedia");
			map.put(26, "帷千动媒");
			map.put(27, "天幕");
			map.put(28, "艾德斯奇");
			map.put(30, "飞云");
			map.put(33, "腾讯");
			map.put(37, "91点动");
			map.put(38, "随踪");
			map.put(39, "优友");
			map.put(21, "InMobi");
			map.put(4, "Wiyun");
			map.put(40, "宾谷");
			localNameMap = map;
		}
		if (localVersionMap == null) {
			Map map = new HashMap();
			map.put(2, "3.3");
			map.put(3, "4.0.5");
			map.put(5, "3.5");
			map.put(6, "2.3.0");
			map.put(7, "3.3.0");
			map.put(8, "2.6.5");
			map.put(9, "3.2.8");
			map.put(10, "3.0");
			map.put(11, "4.2");
			map.put(12, "3.5");
			map.put(13, "2.4.0");
			map.put(14, "6.3");
			map.put(16, "1.3.3");
			map.put(18, "1.1.0");
			map.put(26, "3.0.5");
			map.put(27, "3.1.0");
			map.put(28, "5.1.6");
			map.put(30, "4.4");
			map.put(37, "1.01");
			map.put(38, "1.3");
			map.put(39, "3.2.0");
			map.put(21, "3.6.2");
			map.put(4, "4.0.0");
			map.put(40, "3.3");
			localVersionMap = map;
		}
	}

	public static Settings getInstance() {
		return instance;
	}

	private Settings() {
	}

	public final int getPollInterval() {
		return this.pollInterval;
	}

	public final int getState() {
		return this.state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setPollInterval(int pollInterval) {
		this.pollInterval = pollInterval;
	}

	public final void applyFlag(boolean paramBoolean) {
	}

	public final boolean isSdkReady() {
		return this.sdkReady;
	}

	public final void setSdkReady(boolean sdkReady) {
		this.sdkReady = sdkReady;
	}

	public final String getShareDir() {
		return this.shareDir;
	}

	public final void setShareDir(String shareDir) {
		this.shareDir = shareDir;
	}

	public static void reset() {
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final boolean isUseRuntime() {
		return this.useRuntime;
	}

	/**
	 * Any value other than 1, including 0 or a negative number, switches runtime use off.
	 */
	public final void setUseRuntimeFlag(int flag) {
		if (flag == 1) {
			this.useRuntime = true;
		} else {
			this.useRuntime = false;
		}
	}
	
	public final boolean isAutoRefresh() {
		return autoRefresh;
	}

	public final void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh=autoRefresh;
	}
	
	public final void setRefreshInterval(int seconds) {
		// The product is computed in int before it widens to long, so more than 2147483 seconds
		// overflows; for example, 90 gives 90000.
		refreshIntervalMs = seconds*1000;
	}
	
	/**
	 * Stores the range in milliseconds, for example 5 becomes 5000, in the main SDK preference
	 * file. commit writes synchronously and returns only once the write has finished.
	 */
	public static void saveClickTimeRange(Context context,int range){
		final SharedPreferences localSharedPreferences = context.getSharedPreferences(
				Constants.prefsName, 0);
		localSharedPreferences.edit()
				.putInt(Constants.clickTimeRangeKey,range*1000)
				.commit();
	}
}
