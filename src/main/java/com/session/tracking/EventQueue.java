/*
 * Lazily created singleton that owns a HandlerThread and its EventHandler, so events are cached
 * one at a time off the caller's thread. The constructor starts two self-repeating loops.
 * checkSession posts message 6 every 60 s, and scheduleUpload(true) starts a SessionStarter and
 * posts message 3, whose handler calls it again.
 */
package com.session.tracking;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The {@link EventQueue} is a queue that holds the user events
 * , handle session start, session end, event caching task.
 */
final class EventQueue {
    private static EventQueue instance = null;
    private final Handler handler;
    private boolean sessionTimedOut = false;

    private EventQueue() {
        // initialize event handling thread.
        HandlerThread hthread = new HandlerThread("cnzz_handler");
        hthread.start();
        this.handler = new EventHandler(this, hthread.getLooper());
        // This first check runs on the thread that created the queue; later ones run on the
        // handler thread.
        this.checkSession();
        this.scheduleUpload(true);
    }

    public static synchronized EventQueue getInstance() {
        if (EventQueue.instance == null) {
            EventQueue.instance = new EventQueue();
        }
        return EventQueue.instance;
    }

    public final void post(int what, int arg1, int arg2, Object obj) {
        Message msg = this.handler.obtainMessage(what, arg1, arg2, obj);
        this.handler.sendMessage(msg);
    }

    public final boolean hasPendingEvents() {
        // Only message 1 carries events, so this counts events not yet cached.
        return this.handler.hasMessages(1);
    }

    final void checkSession() {

        sessionTimedOut = false;
        synchronized (AppState.class) {
            // A pauseTime of 0 means the app is not paused. A session paused at time t ends on any
            // check after t + 120000 ms, e.g. at t + 150000. Its final upload then runs on the
            // current thread, so queued messages wait until it returns.
            if (AppState.sessionActive && AppState.pauseTime != 0) {

                if ((System.currentTimeMillis() - AppState.pauseTime) > 120000) {
                    AppState.sessionActive = false;
                    AppState.sessionStartTime = 0;
                    AppState.pauseTime = 0;
                    AppState.sessionDataSent = false;
                    sessionTimedOut = true;
                }
            }
        }
        if (sessionTimedOut) {
            DataUploader.sendData(true);
        }
        Message msg = this.handler.obtainMessage(6);
        this.handler.sendMessageDelayed(msg, 60000L);
    }

    /**
     * With force false this makes one upload attempt and does not reschedule.
     */
    final void scheduleUpload(boolean force) {
        SessionStarter starter = new SessionStarter();
        starter.start();
        if (force) {
            Message msg = this.handler.obtainMessage(3, 1, 1);
            this.handler.sendMessageDelayed(msg, 60000L);
        }
    }
}
