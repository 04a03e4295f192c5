package com.session.tracking;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * The {@link TaskMonitor} is a thread running backgound for determine if a session end happend.
 */
final class TaskMonitor extends Thread {
    /**
     * The only stop signal. ActivityTracker clears it when a new monitor replaces this one.
     */
    volatile boolean running = true;
    private ActivityManager activityManager;
    private String packageName;
    private Activity activity;

    TaskMonitor() {
    }

    /**
     * Must be called before start(), because run() uses activityManager and packageName.
     */
    public final void init(Activity activity) {
        this.activity = activity;
        packageName = this.activity.getPackageName();
        activityManager = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public final void run() {
        while (running) {
            // Only the top task is examined.
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
            // An empty list or a task without a top activity tells nothing; the next poll looks again.
            if (taskInfos != null && !taskInfos.isEmpty() && taskInfos.get(0).topActivity != null) {
                if (taskInfos.get(0).topActivity.getPackageName().equals(packageName)) {

                    String className = taskInfos.get(0).topActivity.getShortClassName();
                    // Keeps the text after the last dot, so ".ui.MainActivity" becomes
                    // "MainActivity". A name without a dot is kept whole.
                    final String shortname = className.substring((className.lastIndexOf(".") + 1));
                    ActivityTracker.updateForegroundActivity(activity, shortname, true);
                } else {
                    ActivityTracker.updateForegroundActivity(activity, null, false);
                }
            }
            try {
                // Polls every 5 s. An interrupt is printed and the loop continues, so only running
                // ends it.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
