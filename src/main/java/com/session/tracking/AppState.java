package com.session.tracking;

import android.content.Context;

/**
 * The tracker's shared state, guarded by the AppState class lock.
 */
final class AppState {
    static Context context;
    static boolean initialized;
    static boolean pendingStart;
    /** Start of the current session's cache file (CNZZEvents_startTime). */
    static long startTime;
    /** Time of the last pause, 0 when not paused. */
    static long pauseTime;
    static boolean sessionActive;
    static long sessionStartTime;
    /** Whether the current session's start has been acknowledged by the collector. */
    static boolean sessionDataSent;
    /** Set by a session end: the next send leaves out lastSessionEvent. */
    static boolean sendSessionStart;
}
