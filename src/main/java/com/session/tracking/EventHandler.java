/*
 * Handles the EventQueue's messages on its handler thread. Message 1 caches an event string,
 * message 3 runs an upload schedule and message 6 runs the session timeout check. Any exception is
 * logged and dropped.
 */
package com.session.tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * The {@link EventHandler} that handle the message in the {@link EventQueue}
 */
final class EventHandler extends Handler {
    private EventQueue owner;

    EventHandler(EventQueue owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {

        try {
            switch (msg.what) {
                case 1:
                    EventCache.cacheEvent((String) msg.obj);
                    // A session end is recognized by this substring anywhere in the serialized
                    // event. Resetting the AppState fields lets the next resume start a new
                    // session, and sendSessionStart makes the next payload skip lastSessionEvent
                    // once.
                    if (msg.obj.toString().indexOf("SessionEndEvent") != -1) {
                        synchronized (AppState.class) {
                            AppState.sessionActive = false;
                            AppState.sessionStartTime = 0;
                            AppState.pauseTime = 0;
                            AppState.sendSessionStart = true;
                        }
                    }
                    break;
                case 3:
                    // An arg1 of 1 forces a new message 3 sixty seconds later, which keeps the
                    // upload loop going.
                    if (msg.arg1 == 1) {
                        owner.scheduleUpload(true);
                    } else {
                        owner.scheduleUpload(false);
                    }
                    break;
                case 6:
                    owner.checkSession();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            Log.d("CNZZ", "Handle message error!");
        }
    }
}
