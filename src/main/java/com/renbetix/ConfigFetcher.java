package com.renbetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.device.UpdateChecker;
import com.mj.device.Util;
import com.mj.obj.ApkInfo;
import com.mj.obj.Ration;
import com.mj.obj.StyleConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner config of an ad unit: fetched from the ad server and cached for
 * {@link Settings#updateInterval}, it gives the style,
 * the rations to request ads from, the runtime updates and the host app's update record.
 */
public final class ConfigFetcher {
	private WeakReference<Context> contextRef;
	private String unitId;
	public String configJson;
	public List weightedRations;
	public List priorityTypes;
	private List updatableRations;
	private StyleConfig config;

	public ConfigFetcher(WeakReference<Context> contextRef, String unitId) {
		this.contextRef = contextRef;
		this.unitId = unitId;
		Context context = contextRef.get();
		if (context != null) {
			Settings.lastUpdateTime = prefs(context).getLong(Constants.rationKey + unitId + "_time", 0L);
			if (System.currentTimeMillis() - Settings.lastUpdateTime < Settings.updateInterval) {
				configJson = prefs(context).getString(Constants.rationKey + unitId, null);
			}
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE);
	}

	/** Asks the ad server for the config; a good one is cached and parsed. */
	public final void fetchConfig(String deviceId, String networkKind) {
		Context context = contextRef.get();
		if (context == null) {
			return;
		}
		try {
			JSONObject data = new JSONObject();
			data.put("status", "1");
			data.put("k", unitId);
			data.put(Constants.keyDevice, deviceId);
			data.put(Constants.keyNetwork, networkKind);
			data.put(Constants.keyPackage, context.getPackageName());
			String reply = Util.postToServer(data);
			if (reply != null && "200".equals(new JSONObject(reply).optString("status"))) {
				configJson = reply;
				Settings.lastUpdateTime = System.currentTimeMillis();
				prefs(context).edit().putString(Constants.rationKey + unitId, reply)
						.putLong(Constants.rationKey + unitId + "_time", Settings.lastUpdateTime).commit();
				parseConfig(context, reply);
			}
		} catch (JSONException e) {
			UpdateChecker.reportCrash("Bad config", e);
		}
	}

	/** Parses the given config, or the cached one when json is null. */
	public final void parseConfig(Context context, String json) {
		try {
			JSONObject root = new JSONObject(json == null ? configJson : json);
			StyleConfig style = new StyleConfig();
			style.cycleTime = root.optInt("cycleTime", style.cycleTime);
			style.fastTimeout = root.optInt("fastTimeout", 0);
			style.askUpdate = root.optInt("askUpdate", 0);
			style.updateTip = root.optString("updateTip", "");
			style.locationMode = root.optInt("locationMode", 0);
			style.styleOption = root.optInt("styleOption", 0);
			JSONArray primary = root.optJSONArray("primaryColor");
			if (primary != null) {
				style.primaryRed = primary.getInt(0);
				style.primaryGreen = primary.getInt(1);
				style.primaryBlue = primary.getInt(2);
			}
			JSONArray secondary = root.optJSONArray("secondaryColor");
			if (secondary != null) {
				style.secondaryRed = secondary.getInt(0);
				style.secondaryGreen = secondary.getInt(1);
				style.secondaryBlue = secondary.getInt(2);
			}
			Settings.getInstance().setAutoRefresh(root.optInt("autoRefresh", 1) == 1);
			weightedRations = parseRations(root.optJSONArray("rations"));
			updatableRations = parseRations(root.optJSONArray("updates"));
			priorityTypes = new ArrayList();
			JSONArray types = root.optJSONArray("selfRefreshTypes");
			for (int i = 0; types != null && i < types.length(); i++) {
				priorityTypes.add(Integer.valueOf(types.getInt(i)));
			}
			JSONObject app = root.optJSONObject("appUpdate");
			if (app != null) {
				ApkInfo info = new ApkInfo();
				info.setAppName(app.getString("name"));
				info.setPackageName(app.getString("package"));
				info.setVersionCode(app.getInt("versionCode"));
				info.setChangelog(app.optString("changelog"));
				info.setDownloadUrl(app.getString("downloadUrl"));
				info.setMd5(app.optString("md5"));
				info.setCheckRule(app.optInt("checkRule"));
				UpdateChecker.updateInfo = info;
			}
			config = style;
		} catch (JSONException e) {
			Log.w(Constants.sdkVersionName, "bad config: " + e);
			UpdateChecker.reportCrash("Bad config", e);
		}
	}

	private static List parseRations(JSONArray array) throws JSONException {
		List list = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			Ration ration = new Ration();
			ration.type = json.getInt("type");
			ration.name = json.optString("name");
			ration.networkType = json.optInt("networkType", ration.type);
			ration.adType = json.optInt("adType", 1);
			ration.appId = json.optString("appId");
			ration.adUnit = json.optString("adUnit");
			ration.key = json.optString("key");
			ration.key2 = json.optString("key2");
			ration.weight = json.optDouble("weight", 0);
			ration.testMode = json.optInt("testMode", 0) == 1;
			list.add(ration);
		}
		return list;
	}

	public final StyleConfig getConfig() {
		return config;
	}

	public final List getUpdatableRations() {
		return updatableRations;
	}
}
