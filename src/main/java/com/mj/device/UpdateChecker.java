/*
 * Holds shared static update state and decides when to offer an update. init stores the
 * application context, package name, lowercased manufacturer and the app key from manifest
 * meta-data; reportCrash reads appContext, so init must run first. checkUpdate needs a connected
 * network and a non-null updateInfo, then applies its check rule: rule 1 allows one check per 24
 * hours using a timestamp in SharedPreferences, and rule 2 allows one check while the parent
 * object's isNewLaunch flag is set. If the update is for this package and has a higher
 * versionCode, it posts ShowUpdateTask to the UI thread. downloadView is shared with
 * ShowUpdateTask and UpdateClickListener.
 */
package com.mj.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.renbetix.MjLayout;
import com.mj.constants.Constants;
import com.mj.obj.ApkDownloadView;
import com.mj.obj.ApkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Calendar;

public class UpdateChecker {
	
	// 应用信息
	public static ApkInfo updateInfo;
	
	private static long lastCheckTime;
	/**
	 * Set by ShowUpdateTask and read by UpdateClickListener when the button is clicked.
	 */
	static ApkDownloadView downloadView;
	static Context appContext;
	private static String packageName;
	static String appKey;
	static String manufacturer;
	
	/**
	 * Returns false when updateInfo is null or the package lookup fails; for example, installed
	 * versionCode 5 and update versionCode 6 give true, while equal codes give false.
	 */
	private static boolean hasNewerVersion(Activity context) {

		boolean hasNewVersion = false;

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			if (updateInfo != null
					&& updateInfo.getVersionCode() > packageInfo.versionCode) {
				hasNewVersion = true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return hasNewVersion;
	}
	
	public static void checkUpdate(MjLayout layout) {
		
		Activity context = ((Activity) layout.activityRef.get());
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		// 客户端是否有网络
		if (networkInfo == null || !networkInfo.isConnected() || updateInfo == null) {
			Log.d(Constants.sdkVersionName, "no network or appupdate is null, give up check update");
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(
				Constants.prefsName, Activity.MODE_PRIVATE);
		// Defaults to 0 when no check was ever saved, so rule 1 passes on the first run.
		lastCheckTime = sp.getLong(
				Constants.lastCheckUpdateKey, 0);
		boolean shouldCheckUpdate = false;
		switch (updateInfo.getCheckRule())
		{
		case 1: //每天一次
			Calendar now = Calendar.getInstance();
			// 86400000 ms is 24 hours; a check at 10:00 allows the next one from 10:00 the
			// following day.
			if ((now.getTimeInMillis() - lastCheckTime) >= 86400000L) 
				shouldCheckUpdate = true;
			break;
		case 2: // 仅在首次运行APP时检测
			try {
				// Reads the isNewLaunch boolean on the parent object by reflection and clears it,
				// so rule 2 fires once per launch; any reflection failure is printed and leaves
				// shouldCheckUpdate false.
				Field isNewLaunch = layout.parentRef.get().getClass()
						.getDeclaredField("isNewLaunch")
						;
				boolean value = isNewLaunch.getBoolean(layout.parentRef.get());
				if (value) {
					isNewLaunch.setBoolean(layout.parentRef.get(), false);
					shouldCheckUpdate = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Any other rule value never shows the dialog.
		default:
			break;
		}
		
		if (shouldCheckUpdate) {
			// The timestamp is saved before the version comparison, so the 24-hour window restarts
			// even when no newer version is found; commit writes synchronously.
			sp.edit().putLong(
					Constants.lastCheckUpdateKey,
					Calendar.getInstance().getTimeInMillis()).commit();
			// Only offers the update when it targets the running package.
			if (context.getPackageName().equals(updateInfo.getPackageName())
					&& hasNewerVersion(context))
				context.runOnUiThread(new ShowUpdateTask(context, layout));
		}
	}
	
	public static void init(Context context)
	{
		appContext = context;
		packageName = context.getPackageName();
		manufacturer = Build.MANUFACTURER.toLowerCase();
		
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// appKey来源
			if (appInfo.metaData == null)
				return;
				
			// If the meta-data or key is absent, appKey keeps its previous value; toString lets a
			// number in meta-data become a string.
			Object val = appInfo.metaData.get("ELDATO_APPKEY");
			if (val != null)
				appKey = val.toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void reportCrash(String className, Throwable throwable)
	{
		// Depends on init having set appContext.
		SharedPreferences sp = appContext.getSharedPreferences(Constants.prefsName, 0);
		// Crash reports are opt-in and stay off when the preference was never written.
		boolean reportsEnabled = sp.getBoolean(Constants.automationKey, false);
		if (!reportsEnabled)
			return;
		
		// The report runs on its own thread so the caller does not wait for it.
		new Thread (new ErrorReportTask(className, throwable)).start();
	}
	
	public static String stackTraceToString(Throwable e) {
		// Stays empty if printing the trace throws, so callers get "" rather than an exception.
		String returnString = "";
		PrintStream ps = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			// autoFlush is true, so the trace reaches the byte buffer as it is printed.
			ps = new PrintStream(baos, true);
			e.printStackTrace(ps);
			ps.flush();
			baos.flush();
			returnString = baos.toString();
		} catch (Exception ignored) {
			// ignore
		} finally {
			if (ps != null) ps.close();
			if (baos != null)
				try {
					baos.close();
				} catch (IOException ignored) {
				}
		}

		return returnString;
	}
}
