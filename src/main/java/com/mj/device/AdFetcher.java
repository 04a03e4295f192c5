package com.mj.device;

import android.content.Context;
import android.util.Log;

import com.eldato.android.ad.SelfAd;
import com.eldato.android.ad.TrackingUrl;
import com.mj.constants.Constants;
import com.mj.obj.ItemData;
import com.renbetix.MjLayout;
import com.session.tracking.StatTracker;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of ads from the ad server: banner ads, self ads, and the tracking URLs they carry.
 */
public final class AdFetcher {

	/** Asks the ad server for a banner ad of the current ration; null when it has none. */
	public static ItemData requestAdConfig(MjLayout layout) {
		try {
			JSONObject data = new JSONObject();
			data.put("status", "2");
			data.put("k", layout.currentRation.key);
			data.put("k2", layout.currentRation.key2);
			data.put(Constants.keyAppId, layout.currentRation.appId);
			data.put(Constants.keyDevice, layout.deviceId);
			data.put(Constants.keyNetwork, layout.networkKind);
			data.put(Constants.keyDisplay, layout.orientationCode);
			data.put(Constants.keyResolution, layout.screenWidth + "x" + layout.adHeight);
			String content = Util.postToServer(data);
			return content == null ? null : StatTracker.parseAdResponse(content);
		} catch (JSONException e) {
			return null;
		}
	}

	/** Asks the ad server for a self ad; an image ad's picture is saved to a local file. */
	public static SelfAd fetchAd(Context context, String appKey) throws Exception {
		JSONObject data = new JSONObject();
		data.put("status", "6");
		data.put("k", appKey);
		String content = Util.postToServer(data);
		if (content == null) {
			return null;
		}
		JSONObject json = new JSONObject(content);
		if (!"200".equals(json.optString("status"))) {
			return null;
		}
		SelfAd ad = new SelfAd();
		ad.setType(json.getString("type"));
		ad.setLevel(json.optString("level", "0"));
		ad.setSlotId(json.optInt("slotId"));
		ad.setActionType(json.optInt("actionType"));
		ad.setHtml(json.optString("html"));
		ad.setUrl(json.optString("url"));
		TrackingUrl tracking = new TrackingUrl();
		tracking.setImpressionUrls(toArray(json.optJSONArray("impressionUrls")));
		tracking.setClickUrls(toArray(json.optJSONArray("clickUrls")));
		ad.setTracking(tracking);
		String img = json.optString("img");
		if (img.length() > 0) {
			File file = new File(context.getCacheDir(), "selfad_" + StatTracker.md5(img));
			Util.download(img, file);
			ad.setImagePath(file.getPath());
		}
		return ad;
	}

	private static String[] toArray(JSONArray array) throws JSONException {
		String[] result = new String[array == null ? 0 : array.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.getString(i);
		}
		return result;
	}

	/** Fires a tracking URL. */
	public static void sendTrack(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			Log.w(Constants.sdkVersionName, "track failed: " + url);
		}
	}
}
