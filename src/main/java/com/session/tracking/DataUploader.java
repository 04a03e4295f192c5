/*
 * Builds one upload report and posts it to the collector. sendData runs trySend, which checks
 * permission and network, then buildPayload, postRequest and handleResponse in that order.
 * buildPayload collects user id, app key, app version, channel and timezone, and may add a device
 * profile and cached events. It then deflates the JSON, Base64-encodes it and URL-encodes it. The
 * bits in sendFlags record which parts went out, and handleResponse uses them to decide what to
 * mark as sent in StatTracker and AppState. A fresh instance is made for each send, so sendFlags
 * never outlives one attempt.
 */
package com.session.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.mj.constants.Constants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link DataUploader} is used for send data to the network server.
 */
final class DataUploader {
    /**
     * Supplies the user id and the profile and event send times that buildPayload checks;
     * handleResponse updates it and calls save() after a reply.
     */
    private StatTracker statTracker;
    /**
     * Bit 1 means a profile was included, bit 2 means cached events were included, and bit 4 means
     * the active session's start has not been acknowledged yet; zero means nothing worth sending.
     */
    private int sendFlags;
    private Context context;

    public DataUploader() {
        this.sendFlags = 0;
        this.statTracker = new StatTracker();
        synchronized (AppState.class) {
            // Read under the AppState lock, the same lock the other session fields are guarded by.
            this.context = AppState.context;
        }
    }

    /**
     * Being static synchronized, uploads from the SessionStarter threads and from the checkSession
     * handler are serialized on the class; any exception becomes false.
     */
    public static synchronized boolean sendData(boolean finalsend) {
        try {
            return new DataUploader().trySend(finalsend);
        } catch (Exception exception) {
            "send Exception: ".concat(String.valueOf(exception));
        }
        return false;
    }

    /**
     * Returns false without the INTERNET permission, when offline, when the post gets no reply, or
     * when the reply is rejected. It returns true when buildPayload yields null, so a missing app
     * key or nothing to send ends the SessionStarter retry.
     */
    private boolean trySend(boolean finalsend) {
        boolean hasInternetPermission = AppState.context.getPackageManager().checkPermission("android.permission.INTERNET", AppState.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!hasInternetPermission) {
            Log.d("CNZZ", "Don't have internet permission!");
            return false;
        } else {
            // A null network description is taken as no connection.
            if (DeviceInfo.getConnectedNetworks(this.context) == null) {
                return false;
            }
            try {
                // Cleared first because buildPayload only ORs bits in.
                this.sendFlags = 0;
                String data = this.buildPayload(finalsend);
                if (data != null) {
                    // The encoded report travels as the single form field Msg.
                    data = "Msg=".concat(data);
                    String response = this.postRequest(data, finalsend);
                    "respond: ".concat(String.valueOf(response));
                    if (response == null) {
                        return false;
                    } else {
                        return this.handleResponse(response);
                    }
                }
                return true;
            } catch (Exception exception) {
                "run Exception: ".concat(String.valueOf(exception));
            }
            return false;
        }
    }

    private String buildPayload(boolean finalsend) {
        String string;
        JSONObject object;
        try {
            object = new JSONObject();
            int id = this.statTracker.getUserId();
            object.put("UID", id);
            object.put("SDKVER", "1.0.1");

            string = DeviceInfo.getAppKey();
            if (string == null) {
                Log.d("CNZZ", "Error: Fail to get app key!");
                return null;
            }

            object.put("APPKEY", string);
            object.put("APPVER", DeviceInfo.getAppVersion());
            string = DeviceInfo.getChannelId();
            if (string == null) {
                Log.d("CNZZ", "Error: Fail to get channel id , set default id:cnzz ");
                string = "cnzz";
            }
            object.put("CHANNELID", string);

            // A missing offset falls back to 8.
            Integer tzOffset = DeviceInfo.getTimeZoneOffset(this.context);
            if (tzOffset == null) {
                tzOffset = 8;
            }
            object.put("TIMEZONE", tzOffset);

            // A known user's profile is only sent when the device exposes some identifier.
            boolean canSendProfile = true;
            // A positive id is a user the server already knows; only then is an identifier
            // required before a profile goes out.
            if (id > 0) {
                boolean hasIdentifier;
                // Without this permission a known user's profile is never sent.
                if (this.context.getPackageManager()
                        .checkPermission("android.permission.READ_PHONE_STATE", this.context.getPackageName()) == PackageManager.PERMISSION_DENIED) {
                    Log.e("CNZZ", "Don't have permission to read phone state!");
                    hasIdentifier = false;
                } else {
                    TelephonyManager telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                    boolean hasDeviceId = telephony.getDeviceId() != null && telephony.getDeviceId().length() != 0;
                    boolean hasSubscriberId = telephony.getSubscriberId() != null
                            && telephony.getSubscriberId().length() != 0;
                    boolean hasLocalId = DeviceInfo.getDeviceIdentifier(this.context) != null
                            && DeviceInfo.getDeviceIdentifier(this.context).length() != 0;
                    // Any one non-empty identifier is enough.
                    hasIdentifier = hasDeviceId || hasSubscriberId || hasLocalId;
                }
                canSendProfile = hasIdentifier;
            }
            // For a new user, e.g. id 0, canSendProfile stays true and id <= 0 holds, so the
            // profile is always requested. A known user also needs one of these: the profile send
            // time has passed, the version changed, or a phone number is pending.
            if (canSendProfile && (id <= 0 || this.statTracker.getProfileSendTime() < System.currentTimeMillis() || this.statTracker.isVersionChanged() || this.statTracker.hasPhoneNumber())) {
                String profile = DeviceInfo.getDeviceProfile(this.context);
                if (profile != null) {
                    object.put("Profile", profile);
                    // The bit is set only when a profile string was actually added, so
                    // handleResponse reschedules only what was sent.
                    this.sendFlags |= 1;
                }
            }
            // Events go on a final send or once the stored event send time has passed.
            if (finalsend || this.statTracker.getEventSendTime() < System.currentTimeMillis()) {
                JSONArray eventsArray = EventCache.readSendEvents();
                if (eventsArray != null) {
                    // EventHandler sets sendSessionStart after a session end, so the next batch
                    // skips lastSessionEvent once and clears the flag; otherwise it is appended.
                    if (!AppState.sendSessionStart) {
                        eventsArray.put(EventCache.lastSessionEvent);
                    } else {
                        AppState.sendSessionStart = false;
                    }
                    object.put("Events", eventsArray);
                    this.sendFlags |= 2;
                } else {
                    // With no cached file, lastSessionEvent is still sent, but bit 2 is cleared so
                    // a reply will not delete the send file or move the event schedule.
                    eventsArray = new JSONArray();
                    eventsArray.put(EventCache.lastSessionEvent);
                    object.put("Events", eventsArray);
                    this.sendFlags &= ~2;
                }
            }
            synchronized (AppState.class) {
                // Returns null when no part was added and there is no unacknowledged active
                // session. Otherwise bit 4 marks the session case.
                if (this.sendFlags != 0 || AppState.sessionActive && !AppState.sessionDataSent) {
                    if (AppState.sessionActive && !AppState.sessionDataSent) {
                        this.sendFlags |= 4;
                    }
                    "data: ".concat(String.valueOf(object.toString()));
                } else {
                    return null;
                }
            }

            byte[] data = object.toString().getBytes();

            ByteArrayOutputStream baStream = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(
                    baStream);
            deflater.write(data);
            // finish() flushes the remaining compressed bytes into baStream before toByteArray
            // reads it.
            deflater.finish();
            baStream.close();
            byte[] cdata = baStream.toByteArray();
            deflater.close();
            // NO_WRAP keeps the Base64 on one line, and URL encoding makes its '+', '/' and '='
            // safe in a form body.
            String postdata = Base64.encodeToString(cdata, Base64.NO_WRAP);
            postdata = URLEncoder.encode(postdata, "UTF-8");
            return postdata;
        } catch (Exception exception) {
            "prepareData Exception: ".concat(String.valueOf(exception));
        }
        return null;
    }

    /**
     * Returns the reply with its lines joined and newlines dropped, or null if it is empty or any
     * exception occurs. The connection is disconnected in finally in every case.
     */
    private String postRequest(String data, boolean isFlush) {
        StringBuilder response = new StringBuilder();
        HttpsURLConnection conn = null;

        try {
            byte[] payload = data.getBytes();

            URL url = new URL(Constants.collectorUrl);
            conn = (HttpsURLConnection) url.openConnection();
            conn
                    .setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("Content-Length",
                    String.valueOf(payload.length));
            // A flush uses 1 s to connect and 2 s to read, against 5 s and 10 s otherwise.
            if (isFlush) {
                // Shorter timeouts when flushing.
                conn.setReadTimeout(2 * 1000);
                conn.setConnectTimeout(1 * 1000);
            } else {
                conn.setReadTimeout(10 * 1000);
                conn.setConnectTimeout(5 * 1000);
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            OutputStream os = conn.getOutputStream();
            os.write(payload);
            os.flush();
            os.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
        } catch (MalformedURLException exception) {
        } catch (IOException exception) {
            exception.getMessage();
        } catch (Exception exception) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // An empty body, including one left empty by a caught exception, is reported as null, and
        // trySend then returns false.
        if (response.length() == 0) {
            return null;
        }
        return response.toString();
    }

    /**
     * Relies on sendFlags from this instance's buildPayload. A missing or non-numeric UID throws
     * JSONException, which returns false before any state changes; finally always zeroes the
     * flags.
     */
    private boolean handleResponse(String response) {
        try {
            if (this.sendFlags == 0) {
                Log.d("CNZZ", "Send Data Status Error!");
                return false;
            }
            JSONObject result = new JSONObject(response);
            int userId = result.getInt("UID");
            // -1 stands for a reply with no ERROR field.
            int errorCode = -1;
            if (result.has("ERROR")) {
                errorCode = result.getInt("ERROR");
                Log.d("CNZZ", "ERROR!".concat(String.valueOf(errorCode)));
            }

            this.statTracker.setUserId(userId);
            // An accepted profile records the current version, clears the pending phone number and
            // schedules the next profile send.
            if ((this.sendFlags & 1) != 0) {
                this.statTracker.updateLastVersion();
                this.statTracker.clearPhoneNumber();
                this.statTracker.scheduleProfileSend();
            }
            // Error codes 1 and 2 keep the cached send file, so the same events are offered again
            // next time.
            if ((this.sendFlags & 2) != 0
                    && errorCode != 1
                    && errorCode != 2) {
                EventCache.deleteSendFile();
                this.statTracker.updateEventSendTime();
            }
            this.statTracker.save();
            synchronized (AppState.class) {
                if (AppState.sessionActive && !AppState.sessionDataSent) {
                    // Record that the session start data has been sent.
                    AppState.sessionDataSent = true;
                    // append an "acknowledgement" event to event
                    // queue.
                    ActivityTracker.sendUserEvent(this.context, EventType.SENT_DATA, "SendDataEvent", 0L);
                }
            }
        } catch (JSONException exception) {
            Log.d("CNZZ", "Fail to parse respond!");
            return false;
        } finally {
            this.sendFlags = 0;
        }
        return true;
    }
}
