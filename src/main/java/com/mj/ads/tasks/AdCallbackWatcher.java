/*
 * Drives the banner refresh cycle on a worker thread. run blocks on this object's monitor until
 * another thread calls notify on it, as AdRequestTask does on layout.networkRunnable. It then
 * polls the shared Settings state once per second until the request succeeds, is paused, fails or
 * times out. Every outcome ends in runRound, which either tears the SDK down when the host
 * activity is finishing or schedules a NextRoundTask on the layout's scheduler after the chosen
 * delay. The finally block resets Settings paused and state after each round.
 */
package com.mj.ads.tasks;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.RelativeLayout;

import com.renbetix.MjLayout;
import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.database.DownloadDao;
import com.mj.database.SstLogDao;
import com.mj.device.PingScheduler;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * 后台定时刷新banner
 * */
public final class AdCallbackWatcher implements Runnable{

    MjLayout layout;
    public AdCallbackWatcher(MjLayout mjLayout) {
        layout = mjLayout;
    }

    public final void run() {
        // The label lets every exit from the inner polling loop jump straight back to waiting for
        // the next notify.
        nextRound:
        while (true) {
            try {
                // wait needs this monitor to be held; an interrupt is only logged, and the round
                // then proceeds as if woken.
                synchronized (this) {

                    Log.d(Constants.sdkVersionName,"callback wait");
                    wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(Constants.sdkVersionName,"wake up, do work"); //do work in here
            try {
                // Polling happens only when the banner is shown, the screen is on, a request is
                // pending and the device is connected; otherwise the round is rescheduled below
                // without checking state.
                if (layout.visibleFlag && layout.enabledFlag &&
                        layout.pending && layout.connected) {
                    // The timeout is counted in one-second steps: 30 normally, or 5 when
                    // fastTimeout is 1 and no round has finished yet.
                    int overtimeForRequest = 30;
                    if(layout.adConfig.fastTimeout == 1 && !layout.exhausted){
                        overtimeForRequest = 5;
                    }
                    int i = 0;
                    // 每秒检查一次请求状态，直到成功、失败或超时
                    do {
                        i++;
                        // The check runs before each sleep, so with 30 the timeout fires on pass
                        // 30 after 29 seconds of sleeping, and with 5 after 4 seconds.
                        if (i >= overtimeForRequest) {
                            Log.d(Constants.sdkVersionName,
                                    String.format("%s Server no response during %s s",
                                            Settings.localNameMap.get(layout.currentRation != null?layout.currentRation.type:-1),10));

                            // Reports code "-1" with the ration name, or "null no call back" and
                            // type -1 when there is no current ration.
                            layout.handleServerResponse("-1", (layout.currentRation != null ? layout.currentRation.name : null) + " no call back",layout.currentRation != null ? layout.currentRation.type : -1);
                            scheduleRound(0);
                            continue nextRound;
                        }
                        Thread.sleep(1000L);

                        // A paused flag is set by AdRequestTask when its gate fails or it throws;
                        // here it is reported with "0" and the next round starts at once.
                        if (Settings.getInstance().isPaused()) {

                            Log.d(Constants.sdkVersionName,
                                    String.format("handle %s with exception, next", Settings.localNameMap
                                            .get(layout.currentRation != null ? Integer.valueOf(layout.currentRation.type) : "")));
                            layout.reportRequestSuccess("0", "request AD with exception");
                            scheduleRound(0);
                            continue nextRound;
                        }
                        // State -1 abandons the wait without a report, and only state 1 lets the
                        // loop finish normally.
                        if (Settings.getInstance().getState() == -1) {
                            scheduleRound(0);
                            continue nextRound;
                        }
                    } while (Settings.getInstance().getState() != 1);

                    // cycleTime is in seconds; type 12 rations wait 10 s less, so cycleTime 30
                    // gives 20000 ms.
                    int delayMillis = layout.adConfig.cycleTime * 1000;

                    if (layout.currentRation.type == 12) {
                        delayMillis = delayMillis - 10 * 1000;
                    }

                    // Once set, exhausted disables the 5-second fast timeout for later rounds.
                    layout.exhausted = true;
                    // runRound is called directly with fallback off, so any exception it throws
                    // lands in the catch below and becomes an immediate fallback round.
                    runRound(false, delayMillis);
                    continue;
                }
                // When the request conditions did not hold and nothing is paused, the next round
                // waits the poll interval.
                if (! Settings.getInstance().isPaused()) {
                    scheduleRound(Settings.getInstance().getPollInterval());
                    continue;
                }
                scheduleRound(0);
            } catch (Throwable ex) {
                // Any failure still schedules an immediate round, so the cycle keeps going; errors
                // from that scheduling are dropped.
                try {
                    scheduleRound(0);
                } catch (Exception ignored) {
                }
            }
            finally {
                // finally also runs on each continue, so every round starts from paused false and
                // state 0.
                Settings.getInstance().setPaused(false);
                Settings.getInstance().setState(0);
            }

        }

    }
    /**
     * Always runs the round in fallback mode and only prints failures, so callers never see an
     * exception.
     */
    private void scheduleRound(long delay) {
        try {
            runRound(true, delay);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }
    /**
     * Either shuts the SDK down when the activity is finishing, or schedules the next
     * NextRoundTask after delay milliseconds.
     */
    private void runRound(boolean fallback,long delay) throws Exception {

        Log.d(Constants.sdkVersionName, "Next round." + fallback);
        layout.fallbackEnabled = fallback;
        String orientationCode = null;
        Activity activity = (Activity) layout.activityRef.get();
        int orientation = activity.getResources().getConfiguration().orientation;
        // Orientation is encoded as "0" for portrait and "1" for anything else.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationCode = "0";
        } else {
            orientationCode = "1";
        }

        if ( ((Activity) layout.activityRef.get()).isFinishing()) {
            // failCount is set to 1 before the ping, and the loop waits at most ten one-second
            // sleeps for something else to set it to 2.
            layout.failCount = 1;
            PingScheduler.sendPing(layout, Constants.codeZero);

            for (int i = 0; layout.failCount != 2 && i < 10; i++) {
                Thread.sleep(1000);
            }

            SstLogDao.getInstance().close();
            DownloadDao.getInstance().close();
            layout.onExit(activity);

            System.gc();
            // Looks up a boolean field named shutDown declared directly on the parent view's
            // runtime class; a missing field throws to the caller.
            Field field = ((RelativeLayout) layout.parentRef.get()).getClass().getDeclaredField("shutDown");
            // 获取广告线程的关闭标志
            boolean shutDown = field.getBoolean(layout.parentRef.get());
            // When the flag is set, the scheduler is shut down and spun on until terminated, then
            // the flag is read again and the process is killed only if it is still set.
            if (shutDown) {
                layout.scheduler.shutdown();// 关闭线程池
                // while循环，等待线程关闭后才杀进程。
                while (! layout.scheduler.isTerminated()) {
                }
                // 判断广告控件的字段
                shutDown = field.getBoolean(layout.parentRef.get());
                if (shutDown) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                return;
            }
        } else {
            // Fallback rounds pause 500 ms before scheduling.
            if(fallback){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The next round is scheduled only when the orientation is unchanged; after a change
            // the new code is stored and no NextRoundTask is scheduled from here.
            if (orientationCode.equals(layout.orientationCode)) {
                layout.scheduler.schedule(new NextRoundTask(this),delay, TimeUnit.MILLISECONDS);
            } else {
                layout.orientationCode = orientationCode;
            }
        }

    }
}
