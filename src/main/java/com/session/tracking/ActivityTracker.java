package com.session.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Track the activities..
 */
final class ActivityTracker {
    static String currentActivity;
    static long activityStartTime;
    static boolean inBackground = false;
    private static TaskMonitor taskMonitor;

    /**
     * Send activity event to event queue
     *
     * @param act        Activity to send.
     * @param action     Event type.
     * @param event      Event specific data.
     * @param actualName Actual activity name, or null to use the activity's local class name.
     */
    private static void sendActivityEvent(Activity act, EventType action, JSONArray event, String actualName) {
        // A null activity is logged and dropped, and no event is posted.
        if (act == null) {
            Log.e("CNZZ", "Activity is null?");
            return;
        }
        long timestamp = System.currentTimeMillis();
        // A prebuilt event array that the caller passes in is used as it is, since it already
        // holds the code, name and timestamp. Only the extra data object is appended.
        if (event == null) {
            event = new JSONArray();
            event.put(action.getCode());
            // A blank or whitespace-only name falls back to the activity's local class name.
            if (actualName == null || actualName.trim().equals("")) {
                event.put(act.getLocalClassName());
            } else {
                event.put(actualName);
            }
            event.put(timestamp);
        }
        JSONObject data = new JSONObject();
        try {
            switch (action) {
                case ACT_CREATE:
                    // Each create replaces the monitor. The previous one is only asked to stop
                    // through its running flag; it is not interrupted or joined.
                    if (taskMonitor != null) {
                        taskMonitor.running = false;
                    }
                    taskMonitor = new TaskMonitor();
                    taskMonitor.init(act);
                    taskMonitor.start();
                    break;
                case ACT_RESUME:
                    data.put("Ori", DeviceInfo.getOrientation(act));
                    data.put("Net", DeviceInfo.getConnectedNetworks(act));
                    synchronized (AppState.class) {
                        // A pauseTime of 0 means "not paused". EventQueue.checkSession only
                        // measures the 120 s timeout when this is nonzero.
                        AppState.pauseTime = 0;
                        // A resume with no active session starts one, with its own cache file.
                        if (!AppState.sessionActive) {
                            AppState.sessionActive = true;
                            AppState.sessionDataSent = false;
                            AppState.sessionStartTime = AppState.startTime = timestamp;
                        }
                    }
                    break;
                case ACT_PAUSE:
                    data.put("Tra", DeviceInfo.getTrafficStats());
                    synchronized (AppState.class) {
                        // Records when the pause happened, so EventQueue.checkSession can end the
                        // session once more than 120000 ms pass.
                        AppState.pauseTime = timestamp;
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
        }
        // The event is posted even if filling data threw, carrying whatever keys were added before
        // the failure.
        event.put(data);
        // A what=1 message makes EventHandler cache this string.
        EventQueue.getInstance().post(1, 1, 1, event.toString());
    }

    /**
     * Send activity resumed event.
     *
     * @param act        Activity resumed.
     * @param actualName Actual activity name, or null to use the activity's local class name.
     */
    static void onActivityResumed(Activity act, String actualName) {

        if (act == null) {
            return;
        }
        ActivityTracker.sendActivityEvent(act, EventType.ACT_RESUME, null, actualName);
        LocationTracker.startTracking(act);
    }

    /**
     * Send activity paused event.
     *
     * @param act        Activity paused
     * @param actualName Actual activity name, or null to use the activity's local class name.
     */
    static void onActivityPaused(Activity act, String actualName) {
        if (act == null) {
            return;
        }
        ActivityTracker.sendActivityEvent(act, EventType.ACT_PAUSE, null, actualName);
    }

    /**
     * Send Session End Event to event queue.
     *
     * @param force not used.
     * @return always {@code true}.
     */
    static boolean sendSessionEnd(boolean force) {
        // The layout is [code, name, timestamp, extra], like other events. The literal
        // "SessionEndEvent" is what EventHandler searches for to reset session state.
        JSONArray event = new JSONArray();
        event.put(EventType.SESSION_END.getCode());
        event.put("SessionEndEvent");
        event.put(System.currentTimeMillis());
        event.put(new JSONObject());
        EventQueue.getInstance().post(1, 1, 1, event.toString());
        int count = 0;
        // Waits at most 40 × 50 ms = 2 s for queued what=1 messages to drain, then continues even
        // if some remain.
        while (EventQueue.getInstance().hasPendingEvents() && count < 40) {
            ++count;
            SystemClock.sleep(50);
        }
        // The flush runs on its own thread, and this method returns without waiting for it.
        SessionFlusher flusher = new SessionFlusher(true);
        flusher.start();
        return true;

    }

    /**
     * Send error event to event queue.
     *
     * @param trace error trace.
     */
    static void sendErrorEvent(String trace) {
        if (trace == null || trace.length() <= 0) {
            return;
        }
        // Traces longer than 4096 characters keep only their first 4096. A null or empty trace
        // posts nothing.
        if (trace.length() > 4096) {
            trace = trace.substring(0, 4096);
        }
        JSONArray event = new JSONArray();
        event.put(EventType.ERROR_EVENT.getCode());
        event.put(trace);
        event.put(System.currentTimeMillis());
        event.put(new JSONObject());
        EventQueue.getInstance().post(1, 1, 1, event.toString());

    }


    /**
     * Posts a user event. A null name drops it. value is recorded as lVal only for
     * USER_ACC_LONG.
     */
    static void sendUserEvent(Context context, EventType type, String eventName, long value) {
        if (eventName == null) {
            Log.d("CNZZ", "Event name is null?");
            return;
        }
        JSONArray event = new JSONArray();
        event.put(type.getCode());
        event.put(eventName);
        event.put(System.currentTimeMillis());
        JSONObject extra = new JSONObject();
        try {
            switch (type) {
                case USER_ACC_LONG:
                    extra.put("lVal", value);
                    break;
                default:
                    break;
            }

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                extra.put("Act", activity.getLocalClassName());
            } else {
                // JSONObject.put with a null value removes the key, so a non-activity context
                // leaves no Act field.
                extra.put("Act", null);
            }
        } catch (JSONException e) {
        }
        event.put(extra);
        EventQueue.getInstance().post(1, 1, 1, event.toString());
    }

    /**
     * Called periodically by the {@link TaskMonitor} with the app's current top activity.
     *
     * @param activity   Activity used to send the events.
     * @param shortname  Short class name of the top activity, null when the app is not in front.
     * @param foreground whether the app's task is on top.
     */
    static void updateForegroundActivity(Activity activity, String shortname, boolean foreground) {
        if (foreground) {
            JSONArray event = new JSONArray();
            // A null currentActivity means no activity is being tracked, so the first foreground
            // sighting posts only a resume. A changed name posts a pause for the old activity,
            // then a resume for the new one.
            if (currentActivity == null) {
                currentActivity = shortname;
                //send resume event
                activityStartTime = System.currentTimeMillis();
                event.put(EventType.ACT_RESUME.getCode());
                event.put(currentActivity);
                event.put(activityStartTime);
                sendActivityEvent(activity, EventType.ACT_RESUME, event, null);
            } else if (!currentActivity.equals(shortname)) {
                //send pause event and resume event.
                event.put(EventType.ACT_PAUSE.getCode());
                event.put(currentActivity);
                event.put(System.currentTimeMillis());
                sendActivityEvent(activity, EventType.ACT_PAUSE, event, null);

                JSONArray resumeEvent = new JSONArray();
                resumeEvent.put(EventType.ACT_RESUME.getCode());
                resumeEvent.put(shortname);
                resumeEvent.put(System.currentTimeMillis());
                sendActivityEvent(activity, EventType.ACT_RESUME, resumeEvent, null);

                currentActivity = shortname;
                activityStartTime = System.currentTimeMillis();
            }
            // Any foreground poll clears the background flag, so the next background poll sends a
            // fresh pause and restarts the 120 s timer.
            inBackground = false;
            return;
        }
        // The first background poll sends a pause and stores its time in activityStartTime. Later
        // polls end the session once more than 120000 ms have passed since then. With 5 s polling,
        // the end is posted about 120–125 s after the pause.
        if (inBackground) {
            //wait for two minute to judge a session end.
            if (currentActivity != null) {
                if (System.currentTimeMillis() - activityStartTime > 1000 * 120) {
                    JSONArray sessionEnd = new JSONArray();
                    sessionEnd.put(EventType.SESSION_END.getCode());
                    sessionEnd.put("SessionEndEvent");
                    // Stamped at pause time + 1 ms rather than detection time, so the end follows
                    // the pause directly.
                    sessionEnd.put(activityStartTime + 1);
                    sessionEnd.put(new JSONObject());
                    EventQueue.getInstance().post(1, 1, 1, sessionEnd.toString());
                    // Clearing this stops repeated session ends and makes the next foreground poll
                    // start with a resume.
                    currentActivity = null;
                }
            }
        } else {
            activityStartTime = System.currentTimeMillis();
            //send pause event
            JSONArray event = new JSONArray();
            event.put(EventType.ACT_PAUSE.getCode());
            event.put(currentActivity);
            event.put(activityStartTime);
            sendActivityEvent(activity, EventType.ACT_PAUSE, event, null);
            inBackground = true;
        }
    }
}
