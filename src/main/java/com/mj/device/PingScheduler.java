package com.mj.device;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.database.SstLogDao;
import com.renbetix.MjLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SST event reports (request, impression, click, download): each event is stored in the SDKSST
 * database, then the stored events are sent to the ad server and deleted once it took them.
 */
public final class PingScheduler {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private static final String sessionId = UUID.randomUUID().toString();

	/** An event of the banner, described by the layout's current ration and state. */
	public static void sendPing(MjLayout layout, String code) {
		sendPingWithExtras(layout, code, layout.extraParam1, layout.extraParam2);
	}

	/** A banner event whose consume app/user fields carry the given values. */
	public static void sendPingWithExtras(MjLayout layout, String code, String consumeAppId, String consumeUserId) {
		Context context = (Context) layout.activityRef.get();
		if (context == null) {
			return;
		}
		try {
			JSONObject record = buildRecord(context, code, layout.resultCode, layout.versionJson);
			record.put(Constants.keyNetwork, layout.networkKind);
			record.put(Constants.keyDisplay, layout.orientationCode);
			record.put(Constants.keyMja, layout.statusText == null ? "" : layout.statusText);
			record.put(Constants.keyCs, consumeAppId == null ? "" : consumeAppId);
			record.put(Constants.keyCu, consumeUserId == null ? "" : consumeUserId);
			record.put(Constants.keyRrid, String.valueOf(layout.requestStartTime));
			if (layout.requestStartTime > 0) {
				record.put(Constants.keyHtc, String.valueOf(System.currentTimeMillis() - layout.requestStartTime));
			}
			if (layout.lastLocation != null) {
				record.put(Constants.keyLanguage, layout.lastLocation.getLatitude() + "," + layout.lastLocation.getLongitude());
			}
			if (layout.currentRation != null) {
				record.put(Constants.keyAffiliate, String.valueOf(layout.currentRation.type));
				record.put(Constants.keyAppId, layout.currentRation.appId);
				record.put(Constants.keyAdId, String.valueOf(layout.currentRation.adType));
			}
			executor.execute(new SendTask(context.getApplicationContext(), record, layout));
		} catch (JSONException e) {
			UpdateChecker.reportCrash("Build SST failed", e);
		}
	}

	/** An event of an interstitial network, by its platform id. */
	public static void launchPing(Activity activity, String code, int platformId) {
		launchPingFull(activity, code, 0, platformId, platformId, 1);
	}

	/** An event of an interstitial or self ad: its level, id, channel and whether it succeeded. */
	public static void launchPingFull(Activity activity, String code, int level, int adId, int channel, int success) {
		try {
			JSONObject record = buildRecord(activity, code, String.valueOf(success), success == 1 ? "" : "failed");
			record.put(Constants.keyAffiliate, String.valueOf(channel));
			record.put(Constants.keyAdId, String.valueOf(adId));
			record.put(Constants.keyMja, String.valueOf(level));
			executor.execute(new SendTask(activity.getApplicationContext(), record, null));
		} catch (JSONException e) {
			UpdateChecker.reportCrash("Build SST failed", e);
		}
	}

	/** A record with every key SstLogDao.insertLog reads, filled from the device. */
	private static JSONObject buildRecord(Context context, String code, String success, String failMessage) throws JSONException {
		if (UpdateChecker.appContext == null) {
			UpdateChecker.init(context);
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		String versionCode = "0";
		try {
			versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			Log.w(Constants.sdkVersionName, "no package info");
		}
		JSONObject record = new JSONObject();
		record.put(Constants.keyDevice, deviceId == null ? "" : deviceId);
		record.put(Constants.keyType, Build.DEVICE);
		record.put(Constants.keyNetwork, network == null || network.getTypeName() == null ? "" : network.getTypeName());
		record.put(Constants.keyDeviceVersion, Build.VERSION.RELEASE);
		record.put(Constants.keyPhone, Build.MODEL);
		record.put(Constants.keyOs, String.valueOf(Build.VERSION.SDK_INT));
		record.put(Constants.keyResolution, metrics.widthPixels + "x" + metrics.heightPixels);
		record.put(Constants.keySimInfo, tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator());
		record.put(Constants.keyCountry, Locale.getDefault().getCountry());
		record.put(Constants.keyHtc, "0");
		record.put(Constants.keyMja, "");
		record.put(Constants.keyDisplay, "");
		record.put(Constants.keyLanguage, "");
		record.put(Constants.keySession, sessionId);
		record.put(Constants.keyAffiliate, "");
		record.put(Constants.keyAppId, UpdateChecker.appKey == null ? "" : UpdateChecker.appKey);
		record.put(Constants.keyAdId, "");
		record.put(Constants.keyAccount, code);
		record.put(Constants.keyAttribute, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		record.put(Constants.keyTest, Settings.testMode ? "1" : "0");
		record.put(Constants.keyMj, deviceId == null ? "" : deviceId);
		record.put(Constants.keyPosition, "");
		record.put(Constants.keyChannel, "");
		record.put(Constants.keyVersion, versionCode);
		record.put(Constants.keySystem, "android");
		record.put(Constants.keyPackage, context.getPackageName());
		record.put(Constants.keyBsd, "");
		record.put(Constants.keyCid, "");
		record.put(Constants.keyLac, "");
		record.put(Constants.keyManufacturer, Build.MANUFACTURER);
		record.put(Constants.keyCs, "");
		record.put(Constants.keyCu, "");
		record.put(Constants.keyIs, success == null ? "1" : success);
		record.put(Constants.keyFa, failMessage == null ? "" : failMessage);
		record.put(Constants.keyRrid, "");
		record.put(Constants.keyCorid, sessionId);
		return record;
	}

	/** Sends the stored events; the ones the server took are deleted, the others stay. */
	static boolean sendLogs() {
		SstLogDao dao = SstLogDao.getInstance();
		JSONArray logs = dao.loadLogs(50);
		if (logs.length() == 0) {
			return true;
		}
		try {
			JSONObject data = new JSONObject();
			data.put("status", "3");
			data.put("logs", logs);
			String reply = Util.postToServer(data);
			if (reply != null && "200".equals(new JSONObject(reply).optString("status"))) {
				return dao.deleteLogs(SstLogDao.lastId);
			}
		} catch (JSONException e) {
			Log.w(Constants.sdkVersionName, "bad SST reply: " + e);
		}
		return false;
	}

	private static final class SendTask implements Runnable {
		private final Context context;
		private final JSONObject record;
		private final MjLayout layout;

		SendTask(Context context, JSONObject record, MjLayout layout) {
			this.context = context;
			this.record = record;
			this.layout = layout;
		}

		public final void run() {
			try {
				SstLogDao.getInstance().open(context);
				SstLogDao.getInstance().insertLog(record);
				sendLogs();
			} catch (Exception e) {
				Log.w(Constants.sdkVersionName, "SST failed: " + e);
			} finally {
				// tells a finishing banner that its last report is done
				if (layout != null && layout.failCount == 1) {
					layout.failCount = 2;
				}
			}
		}
	}
}
