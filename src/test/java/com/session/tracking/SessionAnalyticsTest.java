package com.session.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import collector.CollectorStub;
import com.mj.constants.Constants;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 10: the host's tracker calls reach the collector stand-in; failed sends keep the events. */
@RunWith(RobolectricTestRunner.class)
public class SessionAnalyticsTest {
    public static class TrackedActivity extends Activity {
    }

    private CollectorStub collector;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        collector = new CollectorStub(0);
        collector.start();
        Constants.collectorUrl = collector.url();
        // each test is a fresh start of the app: the tracker's statics and its queue start over
        AppState.initialized = false;
        AppState.sessionActive = false;
        AppState.sessionDataSent = false;
        AppState.sendSessionStart = false;
        EventCache.lastSessionEvent = null;
        Field queue = EventQueue.class.getDeclaredField("instance");
        queue.setAccessible(true);
        queue.set(null, null);
        activity = Robolectric.buildActivity(TrackedActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    @Test
    public void hostSessionReachesCollectorAndUidIsKept() throws Exception {
        runSession();

        awaitSend(() -> cacheFiles().isEmpty() && uid() > 0);
        JSONArray events = new JSONObject(payloadWith("SessionEndEvent")).getJSONArray("Events");
        String act = activity.getLocalClassName();
        assertEquals("[0 SessionStartEvent, 1 " + act + ", 111 level, 121 level, 101 coins 42, 10000 boom, 2 "
                + act + ", 3 SessionEndEvent]", describe(events));
        assertEquals(1, uid());
        assertEquals("host-app-key", new JSONObject(collector.received().get(0)).getString("APPKEY"));
    }

    @Test
    public void failedSendAndErrorReplyKeepTheEvents() throws Exception {
        collector.stop();
        runSession();
        awaitSend(() -> new File(activity.getFilesDir(), "CNZZSendEvents").exists());
        synchronized (DataUploader.class) {
            // the send in flight is over
        }
        assertEquals(List.of("CNZZSendEvents"), cacheFiles());
        assertEquals(0, uid());

        collector = new CollectorStub(0);
        collector.start();
        Constants.collectorUrl = collector.url();
        collector.setError(2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        awaitSend(() -> payloadWith("SessionEndEvent") != null);
        synchronized (DataUploader.class) {
            // the send in flight is over
        }
        assertEquals(List.of("CNZZSendEvents"), cacheFiles());
        assertEquals(1, uid());

        collector.setError(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        awaitSend(() -> cacheFiles().isEmpty());
        assertEquals(2, collector.received().stream().filter(p -> p.contains("SessionEndEvent")).count());
    }

    @Test
    public void taskMonitorKeepsPollingWhenNoTaskIsListed() throws Exception {
        TaskMonitor monitor = new TaskMonitor();
        monitor.init(activity); // the task list is empty here
        monitor.start();
        Thread.sleep(500);
        assertTrue(monitor.isAlive());
        monitor.running = false;
    }

    private void runSession() {
        StatTracker.onActivityResume(activity);
        StatTracker.onBeginEvent(activity, "level");
        StatTracker.onEndEvent(activity, "level");
        StatTracker.onAccumulateEvent(activity, "coins", 42);
        StatTracker.onError(activity, "boom");
        StatTracker.onActivityPause(activity);
        StatTracker.onExit(activity);
    }

    /** Waits for the send; if it is slow, lets the tracker's minute-by-minute upload come round. */
    private static void awaitSend(BooleanSupplier done) throws InterruptedException {
        await(done, 3000);
        for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
            await(done, 3000);
        }
        assertTrue("not sent", done.getAsBoolean());
    }

    private String payloadWith(String text) {
        for (String payload : collector.received()) {
            if (payload.contains(text)) {
                return payload;
            }
        }
        return null;
    }

    /** Code, name and value of each event but the SENT_DATA acknowledgement. */
    private static String describe(JSONArray events) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            JSONArray event = events.getJSONArray(i);
            if (event.getInt(0) != EventType.SENT_DATA.getCode()) {
                JSONObject extra = event.getJSONObject(3);
                out.add(event.getInt(0) + " " + event.getString(1) + (extra.has("lVal") ? " " + extra.get("lVal") : ""));
            }
        }
        return out.toString();
    }

    private List<String> cacheFiles() {
        List<String> names = new ArrayList<>();
        for (String name : activity.getFilesDir().list()) {
            if (name.startsWith("CNZZ")) {
                names.add(name);
            }
        }
        return names;
    }

    private int uid() {
        return activity.getSharedPreferences("CNZZConf", Context.MODE_PRIVATE).getInt("UID", 0);
    }

    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long waited = 0; !condition.getAsBoolean() && waited < millis; waited += 20) {
            Thread.sleep(20);
        }
    }
}
