package com.mj.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eldato.android.EldatoTargeting;
import com.mj.config.RuntimeLoader;
import com.mj.device.Util;
import com.mj.obj.Ration;
import com.mj.obj.StyleConfig;
import com.session.tracking.StatTracker;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Versions and downloads of the SDK runtime files. Each runtime sits in a slot of the runtime dir,
 * recorded in the currentDexVersion preferences as runtime&lt;slot&gt; = name,version.
 */
public final class UpdateManager {
	private static String lastVersionKey = "lastSdkVersion";

	/** The runtime version in use before the last update. */
	public static int getLastSdkVersion(Context context) {
		return context.getSharedPreferences(Constants.dexVersionKey, 0).getInt(lastVersionKey, 0);
	}

	/** The highest runtime version recorded, 0 when none is. */
	public static int getSdkVersion(Context context) {
		int version = 0;
		Map all = context.getSharedPreferences(Constants.dexVersionKey, 0).getAll();
		for (Iterator it = all.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (((String) entry.getKey()).startsWith(RuntimeLoader.runtimePrefix)) {
				version = Math.max(version, runtimeVersion(entry.getValue().toString()));
			}
		}
		return version;
	}

	private static int runtimeVersion(String record) {
		String[] parts = record.split(",");
		return parts.length == 2 ? Integer.parseInt(parts[1].trim()) : 0;
	}

	public static JSONObject buildVersionJson(Context context) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("sdk", Constants.sdkVersionName);
		json.put("last", getLastSdkVersion(context));
		json.put("current", getSdkVersion(context));
		return json;
	}

	/**
	 * Fetches the runtime files of the listed rations (type = slot, name = file name, key = its
	 * URL, key2 = version) that are newer than the recorded ones: the jar and the .properties
	 * beside it. Returns whether any was updated; the result is left in EldatoTargeting.runtimeUpdateResult for
	 * the next start's report.
	 */
	public static boolean downloadUpdates(List rations, Context context, StyleConfig config) {
		SharedPreferences prefs = context.getSharedPreferences(Constants.dexVersionKey, 0);
		int before = getSdkVersion(context);
		boolean updated = false;
		try {
			for (Iterator it = rations.iterator(); it.hasNext();) {
				Ration ration = (Ration) it.next();
				String slotKey = RuntimeLoader.runtimePrefix + ration.type;
				int version = Integer.parseInt(ration.key2);
				if (version <= runtimeVersion(prefs.getString(slotKey, ""))) {
					continue;
				}
				String dir = RuntimeLoader.getRuntimeDir(context) + ration.type + File.separator;
				new File(dir).mkdirs();
				Util.download(ration.key, new File(dir + ration.name));
				Util.download(ration.key.replaceAll("dex.jar", "properties"),
						new File(dir + ration.name.replaceAll("dex.jar", "properties")));
				prefs.edit().putString(slotKey, ration.name + "," + version).commit();
				updated = true;
			}
		} catch (Exception e) {
			Log.w(Constants.sdkVersionName, "runtime update failed: " + e);
			EldatoTargeting.runtimeUpdateResult = -1;
			return false;
		}
		if (updated) {
			prefs.edit().putInt(lastVersionKey, before).commit();
			EldatoTargeting.runtimeUpdateResult = 1;
		}
		return updated;
	}

	/** The request's "t" field: the MD5 of its data. */
	public static String hashToken(String data) {
		try {
			return StatTracker.md5(data);
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
