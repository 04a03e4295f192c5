package com.session.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link DeviceInfo} reads the app's and the device's data sent with the events.
 */
final class DeviceInfo {

    static int getOrientation(Activity act) {
        return act.getResources().getConfiguration().orientation;
    }

    /**
     * The type names of the connected networks, or null when none is connected.
     */
    static JSONArray getConnectedNetworks(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        JSONArray names = new JSONArray();
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            if (info != null && info.isConnected()) {
                names.put(info.getTypeName());
            }
        }
        return names.length() == 0 ? null : names;
    }

    /**
     * The bytes this app has received and sent since the device booted.
     */
    static JSONObject getTrafficStats() throws JSONException {
        JSONObject traffic = new JSONObject();
        traffic.put("Rx", TrafficStats.getUidRxBytes(Process.myUid()));
        traffic.put("Tx", TrafficStats.getUidTxBytes(Process.myUid()));
        return traffic;
    }

    static String getAppKey() {
        return readMetaData("ELDATO_APPKEY");
    }

    static String getChannelId() {
        return readMetaData("ELDATO_CHANNEL");
    }

    private static String readMetaData(String name) {
        try {
            ApplicationInfo info = AppState.context.getPackageManager()
                    .getApplicationInfo(AppState.context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return info.metaData.get(name).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    static String getAppVersion() {
        try {
            String version = AppState.context.getPackageManager()
                    .getPackageInfo(AppState.context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The offset of the default time zone from UTC, in whole hours.
     */
    static Integer getTimeZoneOffset(Context context) {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    static String getDeviceIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getDeviceProfile(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            JSONObject profile = new JSONObject();
            profile.put("Model", Build.MODEL);
            profile.put("Brand", Build.MANUFACTURER);
            profile.put("OS", Build.VERSION.RELEASE);
            profile.put("SDK", Build.VERSION.SDK_INT);
            profile.put("Res", metrics.widthPixels + "x" + metrics.heightPixels);
            profile.put("Lang", Locale.getDefault().toString());
            profile.put("Carrier", telephony.getNetworkOperatorName());
            profile.put("LocalId", getDeviceIdentifier(context));
            return profile.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The location LocationTracker last kept, or null when there is none.
     */
    static JSONObject getLastLocation() throws JSONException {
        Location location;
        synchronized (LocationTracker.class) {
            location = LocationTracker.lastLocation;
        }
        if (location == null) {
            return null;
        }
        JSONObject loc = new JSONObject();
        loc.put("Lat", location.getLatitude());
        loc.put("Lng", location.getLongitude());
        loc.put("Acc", location.getAccuracy());
        loc.put("Time", location.getTime());
        return loc;
    }
}
