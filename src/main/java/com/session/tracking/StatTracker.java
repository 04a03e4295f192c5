/*
 * Public entry point of the tracking library, plus unrelated static helpers. An instance holds
 * per-install settings that the constructor reads from the "CNZZConf" shared preferences and that
 * only save writes back. Each static lifecycle hook first calls ensureInitialized, which on first
 * use records the session start time and application context in AppState and posts to EventQueue,
 * then forwards to ActivityTracker. Any exception in a hook is logged and swallowed. The remaining
 * helpers normalise and fetch URLs, start APK installs, parse ad responses, ad configuration and
 * property-based item configuration, and compute MD5 hex digests.
 */
package com.session.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.mj.config.Settings;
import com.mj.device.Initializer;
import com.mj.obj.AppDetail;
import com.mj.obj.AppSummary;
import com.mj.obj.ItemData;
import com.mj.obj.ItemExtras;
import com.eldato.android.cache.Item;
import com.eldato.android.cache.ItemConfig;
import com.eldato.android.cache.ItemGroup;
import com.eldato.android.cache.ItemGroupList;
import com.eldato.android.interstitial.model.AdConfig;
import com.eldato.android.interstitial.model.Affiliate;
import com.eldato.android.interstitial.model.Extra;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatTracker {

    /**
     * Defaults to 0 when no value has been saved.
     */
    private int userId;
    /**
     * Epoch milliseconds. scheduleProfileSend sets it 30 days ahead.
     */
    private long profileSendTime;
    private long eventSendTime;
    /**
     * Compared with DeviceInfo.getAppVersion in isVersionChanged. Defaults to an empty string when
     * never saved.
     */
    private String lastVersion;
    private String lastPhoneNumber;

    /**
     * Reads AppState.context, so ensureInitialized must have run before construction.
     */
    public StatTracker() {
        SharedPreferences sharedPref = AppState.context.getSharedPreferences("CNZZConf", Context.MODE_PRIVATE);
        userId = sharedPref.getInt("UID", 0);

        profileSendTime = sharedPref.getLong("SendProfileTime", 0);
        eventSendTime = sharedPref.getLong("SendEventTime", 0);

        lastVersion = sharedPref.getString("LastVersion", "");
        lastPhoneNumber = sharedPref.getString("LastPhoneNumber", "");

    }

    /**
     * commit writes synchronously. The setters and update methods change only memory, so nothing
     * persists until save is called.
     */
    public void save() {
        SharedPreferences sharedPref = AppState.context.getSharedPreferences("CNZZConf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("UID", userId);
        editor.putLong("SendProfileTime", profileSendTime);
        editor.putLong("SendEventTime", eventSendTime);
        editor.putString("LastVersion", lastVersion);
        editor.putString("LastPhoneNumber", lastPhoneNumber);
        editor.commit();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int uId) {
        userId = uId;
    }

    public void updateLastVersion() {
        lastVersion = DeviceInfo.getAppVersion();
    }

    /**
     * Also reports a change when lastVersion was never saved, unless the current version equals
     * its empty default.
     */
    public boolean isVersionChanged() {
        if (!lastVersion.equals(DeviceInfo.getAppVersion()))
            return true;
        return false;
    }

    public void clearPhoneNumber() {
        lastPhoneNumber = "";
    }

    public boolean hasPhoneNumber() {
        if (!lastPhoneNumber.equals(""))
            return true;
        return false;
    }

    public long getProfileSendTime() {
        return profileSendTime;
    }

    public void scheduleProfileSend() {
        // 30 days from now
        profileSendTime = System.currentTimeMillis() + 2592000000L;
    }

    public long getEventSendTime() {
        return eventSendTime;
    }

    public void updateEventSendTime() {
        eventSendTime = System.currentTimeMillis();
    }




    /**
     * ensureInitialized runs first so AppState is ready before ActivityTracker uses it.
     */
    public static void onActivityResume(Activity activity) {
        try {
            ensureInitialized(activity);
            ActivityTracker.onActivityResumed(activity, null);
        } catch(Exception e) {
            Log.d("CNZZ", "Exception onResume!");
        }
    }

    public static void onActivityPause(Activity activity) {
        try {
            ensureInitialized(activity);
            ActivityTracker.onActivityPaused(activity, null);
        } catch(Exception e) {
            Log.d("CNZZ", "Exception onPause!");
        }
    }

    /**
     * Returns what ActivityTracker.sendSessionEnd(true) reports, or false if anything throws.
     */
    public static boolean onExit(Context context) {
        return exitSession(context);
    }

    /**
     * Only this accumulate event carries a duration. The begin and end events below pass 0.
     */
    public static void onAccumulateEvent(final Context context, final String label, final long duration) {
        try {
            ensureInitialized(context);
            ActivityTracker.sendUserEvent(context, EventType.USER_ACC_LONG, label, duration);
        } catch(Exception e) {
            Log.d("CNZZ", "Exception onEvent!");
        }
    }

    public static void onBeginEvent(final Context context, final String label) {
        try {
            ensureInitialized(context);
            ActivityTracker.sendUserEvent(context, EventType.USER_BEGIN_LONG, label, 0);
        } catch(Exception e) {
            Log.d("CNZZ", "Exception onEvent!");
        }
    }

    public static void onEndEvent(final Context context, final String label) {
        try {
            ensureInitialized(context);
            ActivityTracker.sendUserEvent(context, EventType.USER_END_LONG, label, 0);
        } catch(Exception e) {
            Log.d("CNZZ", "Exception onEvent!");
        }
    }

    /**
     * Passes the error text straight to ActivityTracker.sendErrorEvent.
     */
    public static void onError(final Context context, final String err) {
        try {
            ensureInitialized(context);
            ActivityTracker.sendErrorEvent(err);
        } catch(Exception e) {
            Log.d("CNZZ", "Exception onError!");
        }
    }




    private static boolean exitSession(Context context) {
        try {
            ensureInitialized(context);
            return ActivityTracker.sendSessionEnd(true);
        } catch(Exception e) {
            Log.d("CNZZ", "Exception onExit!");
            return false;
        }
    }

    /**
     * The AppState lock makes the first-call setup run once, even with concurrent callers. The
     * stored startTime is what EventCache uses to name the session file. Storing the application
     * context rather than the passed activity keeps the static field from holding an activity.
     */
    private static void ensureInitialized(Context context) {
        synchronized(AppState.class) {
            if (!AppState.initialized) {
                AppState.startTime = System.currentTimeMillis();
                AppState.context = context.getApplicationContext();

                AppState.initialized = true;
                AppState.pendingStart = false;
                // This message is posted only on the first initialisation.
                EventQueue.getInstance().post(3, 0, 0, null);
            }
        }

        // Runs on every call, outside the lock, together with Initializer.initialize.
        EventQueue.getInstance();
        Initializer.initialize();
    }

    /**
     * A scale of zero or less returns value unchanged; otherwise the product is truncated toward
     * zero. Examples: scale(10, 1.5) = 15, scale(3, 0.5) = 1, scale(10, 0) = 10.
     */
    public static int scale(int value, double scale) {
        return (int)((scale > 0 ? scale * value : value));
    }

    public static String normalizeUrl(String url) {
        if (url == null) {
            url = "www.adnetwork.example";
        }
        String nUrl = url.replace("\\", "").replace("[\"", "").replace("\"]", "");
        if (!nUrl.contains("http:")) {
            nUrl = nUrl.replace("ttp:", "http:");
        }
        return nUrl;
    }

    /**
     * A malformed URL throws. A connection or read failure prints the trace and returns null.
     */
    public static InputStream openStream(String url) throws MalformedURLException {
        URL media = new URL(url);
        try {
            URLConnection urlConnection = media.openConnection();
            urlConnection.connect();
            return urlConnection.getInputStream();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Closes the stream after decoding. Returns null on a malformed URL or an I/O error.
     */
    public static Bitmap loadBitmap(String url) {

        try {
            InputStream is = openStream(url);
            Bitmap bm = BitmapFactory.decodeStream(is);
            if (is != null) {
                is.close();
            }
            return bm;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The path is the share directory and downloadUrl joined as plain strings. The install intent
     * is started only when isInsideDir confirms the canonical file lies below that directory, so a
     * downloadUrl such as "../x.apk" that resolves elsewhere returns silently.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the installer.
     */
    public static void installCachedApk(Context context, String downloadUrl) {
        String shareDir = Settings.getInstance().getShareDir();
        File apkFile = new File(shareDir + downloadUrl);
        try {
            if (!isInsideDir(shareDir, apkFile)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);


    }

    /**
     * Walks the canonical parents of file, starting from its direct parent. Example: dir "/s" and
     * file "/s/a/b.apk" give parents /s/a and then /s, which matches, so the result is true. A
     * file equal to the directory itself gives false.
     */
    private static boolean isInsideDir(String dir, File file) throws IOException {
        File base = new File(dir + File.separator).getCanonicalFile();
        for (File p = file.getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
            if (p.equals(base)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike installCachedApk, name is used as a file path without any directory check.
     */
    public static void installApk(Context context, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(name)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);


    }

    /**
     * Returns null unless status is "200". If a required key is missing, the JSONException is
     * caught and the partly filled ItemData is returned.
     */
    public static ItemData parseAdResponse(String result) {
        JSONObject jsonObject;
        ItemData itemData = null;
        try {
            jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if (status.equals("200")) {
                itemData = new ItemData();
                JSONObject mjad = jsonObject.getJSONObject("mjad");
                itemData.setRowId(mjad.getInt("adSource"));
                itemData.setConsumeAppId(mjad.getInt("consumeAppid"));
                itemData.setConsumeUserId(mjad.getInt("consumeUserid"));

                JSONObject displayinfo = mjad.getJSONObject("displayinfo");
                if (displayinfo != null) {
                    AppSummary adStyle = new AppSummary();
                    adStyle.setImageUrl(displayinfo.getString("img"));
                    adStyle.setTitle(displayinfo.getString("title"));
                    adStyle.setDescription(displayinfo.getString("subTitle"));
                    adStyle.setAdUrl(displayinfo.getString("url"));
                    adStyle.setCorrelationId(displayinfo.getString("correletionid"));
                    adStyle.setType(displayinfo.getInt("type"));
                    adStyle.setAdCode(displayinfo.getString("html"));

                    itemData.setStyle(adStyle);
                }
                JSONArray clicksinfos = mjad.optJSONArray("clicksinfos");
                if (clicksinfos != null && clicksinfos.length() > 0) {
                    ArrayList<AppDetail> details = new ArrayList<AppDetail>();
                    for (int i = 0; i < clicksinfos.length(); i++) {
                        JSONObject cl = clicksinfos.getJSONObject(i);

                        AppDetail detail = new AppDetail();
                        detail.setCorrelationId(cl.getString("correletionid"));
                        detail.setType(cl.getInt("type"));
                        detail.setDownloadUrl(cl.getString("url"));
                        detail.setAppName(cl.getString("appname"));
                        detail.setIconUrl(cl.getString("icon"));

                        detail.setDescription(cl.getString("description"));
                        detail.setPhoneNumber(cl.getString("phoneNumber"));

                        ArrayList<String> imgs = new ArrayList<String>();
                        // Image URLs are set only when an "imgs" array is present.
                        JSONArray permissions = cl.optJSONArray("imgs");
                        if (permissions != null) {
                            for (int j = 0; j < permissions.length(); j++) {
                                imgs.add(permissions.get(j).toString());
                            }
                            detail.setImageUrls(imgs);
                        }

                        details.add(detail);
                    }

                    itemData.setItems(details);

                }
                ItemExtras extras = new ItemExtras();
                List<String> displayCallbackURLs = new ArrayList<String>();
                Map<String, List<String>> clicksCallbackURLs = new HashMap<String, List<String>>();
                // When the callback value's string form is "null", the whole callback block is
                // skipped and extras stay unset.
                if (!mjad.getString("calback").equals("null")) {
                    JSONObject calback = mjad.getJSONObject("calback");
                    JSONArray imps = calback.optJSONArray("displayCallbackURLs");

                    if (imps != null && imps.length() > 0) {
                        for (int i = 0; i < imps.length(); i++) {
                            displayCallbackURLs.add(imps.get(i).toString());
                        }
                        extras.setItems(displayCallbackURLs);
                        itemData.setExtras(extras);
                    }

                    JSONObject clicks = calback.optJSONObject("clicksCallbackURLs");
                    if (clicks != null && clicks.length() > 0) {
                        JSONArray keys = clicks.names();
                        for (int k = 0; k < keys.length(); k++) {
                            JSONArray clickUrls = clicks.getJSONArray(keys.getString(k));
                            List<String> urls = new ArrayList<String>();
                            for (int i = 0; i < clickUrls.length(); i++) {
                                urls.add(clickUrls.get(i).toString());
                                // Each key maps to its list of URLs. The put repeats once per URL
                                // with the same list, so the final entry holds all of them, and a
                                // key with an empty array gets no entry.
                                clicksCallbackURLs.put(keys.getString(k),
                                                       urls);
                            }

                        }
                        extras.setExtras(clicksCallbackURLs);
                    }

                    itemData.setExtras(extras);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return itemData;
    }

    /**
     * Unlike parseAdResponse, missing keys throw JSONException to the caller. A status other than
     * "200" returns null.
     */
    public static AdConfig parseAdConfig(String result) throws JSONException {
        AdConfig adConfig = new AdConfig();
        JSONObject data = new JSONObject(result);
        String status = data.getString("status");
        if (!status.equals("200")) {
            Log.e("HttpUtils", "请求数据成功");
            return null;
        }
        JSONObject extra = data.getJSONObject("extra");
        Extra extraInfo = new Extra(extra.toString());
        adConfig.setExtra(extraInfo);

        JSONArray rations = data.getJSONArray("rations");

        List<Affiliate> affiliateList = new ArrayList<Affiliate>();

        Affiliate[] affiliates = new Affiliate[rations.length()];
        for (int i = 0; i < rations.length(); i++) {
            JSONObject ration = rations.getJSONObject(i);
            affiliates[i] = new Affiliate();
            affiliates[i].setAdapterName(ration.getString("adapterName"));
            affiliates[i].setPlatformId(ration.getString("platformId"));
            affiliates[i].setKey(ration.getString("key"));
            affiliates[i].setKey2(ration.getString("key2"));
            affiliates[i].setWeight(ration.getString("weight"));

            System.out.println(affiliates[i].toString());

            affiliateList.add(affiliates[i]);
        }
        adConfig.setAffiliates(affiliateList);

        return adConfig;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits. Adding 0x100 then dropping the first digit keeps leading zeros: byte 0x0a gives
     * 0x10a, "10a", then "0a".
     */
    public static String md5(String string) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bts = md.digest(string.getBytes());

        String ret = "";
        for (int i = 0; i < bts.length; i++) {

            ret += Integer.toString((bts[i] & 0xff) + 0x100, 16).substring(1);
        }

        return ret;

    }

    /**
     * Reads 1 KiB chunks until read returns -1. The stream is closed even if hashing fails, and
     * the digest uses the same hex encoding as md5.
     */
    public static String md5File(String path) throws IOException, NoSuchAlgorithmException {

        InputStream is = new FileInputStream(path);
        MessageDigest digest;
        try {
            byte[] buffer = new byte[1024];
            digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (true) {

                if ((numRead = is.read(buffer)) > 0) {
                    digest.update(buffer, 0, numRead);
                }
                if (numRead == -1)
                    break;
            }
        } finally {
            is.close();
        }
        byte[] bts = digest.digest();

        String ret = "";
        for (int i = 0; i < bts.length; i++) {

            ret += Integer.toString((bts[i] & 0xff) + 0x100, 16).substring(1);
        }

        return ret;

    }

    /**
     * Collects property keys containing "listenerAPIs" or "APIConfigs" and keys each map by the
     * segment after the first '_', so "listenerAPIs_login" maps under "login". Keys are sorted, so
     * when two share that segment the later one in sort order wins. Any exception stops parsing,
     * and the config is returned with only the maps already set.
     */
    public static ItemConfig parseProperties(InputStream is) {
        ItemConfig itemConfig = new ItemConfig();
        Properties props = new Properties();
        List<String> listenerkeys = new ArrayList<String>();
        List<String> apiKeys = new ArrayList<String>();

        try {
            props.load(is);

            for (Object key : props.keySet()) {
                String property = (String) key;

                if (property.contains("listenerAPIs")) {
                    listenerkeys.add(property);
                }

                if (property.contains("APIConfigs")) {
                    apiKeys.add(property);
                }

            }

            if (listenerkeys.size() > 0) {


                Collections.sort(listenerkeys);

                Map<String, String> listenerApis = new HashMap<String, String>();
                for (String lk : listenerkeys) {
                    String property = props.getProperty(lk);
                    String api = lk.split("_")[1];
                    listenerApis.put(api, property);
                }
                itemConfig.setListenerApis(listenerApis);
            }


            // api configs
            if (apiKeys.size() > 0) {

                Collections.sort(apiKeys);

                Map<String, ItemGroupList> apiConfigs = new HashMap<String, ItemGroupList>();

                Item item;
                for (String groupkey : apiKeys) {
                    String value = props.getProperty(groupkey);
                    String apiGroup = groupkey.split("_")[1];
                    // Value format: comma-separated groups, each "name|value|class&order|…".
                    // Example: "g1|v|com.a.B&2" gives group g1 with value v and one item of class
                    // com.a.B at order 2. A part with no '|' becomes a group with only a name.
                    String[] groupSpecs = value.split(",");
                    if (groupSpecs != null && groupSpecs.length > 0) {
                        ItemGroupList groupList = new ItemGroupList();
                        ItemGroup group;
                        for (String groupSpec : groupSpecs) {
                            String[] parts = groupSpec.split("\\|");
                            int cnt = parts.length;
                            if (cnt >= 2) {
                                group = new ItemGroup();
                                group.setName(parts[0]);
                                group.setValue(parts[1]);
                                group.setItems(new ArrayList<Item>());
                                for (int i = 2; i < cnt; i++) {

                                    String[] itemParts = parts[i].split("&");
                                    item = new Item();
                                    // An unknown class name or a missing '&' throws, which ends
                                    // all parsing, so apiConfigs stays unset.
                                    item.setItemClass(Class.forName(itemParts[0]));
                                    item.setOrder(Integer.valueOf(itemParts[1]));
                                    group.addItem(item);

                                }

                                groupList.addGroup(group);
                            } else if (cnt == 1) {
                                group = new ItemGroup();
                                group.setName(parts[0]);
                                groupList.addGroup(group);
                            }

                        }

                        apiConfigs.put(apiGroup, groupList);
                    }

                }
                itemConfig.setApiConfigs(apiConfigs);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemConfig;
    }

}
