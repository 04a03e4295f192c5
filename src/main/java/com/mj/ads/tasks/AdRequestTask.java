/*
 * Issues one ad request for the current ration and always wakes the callback watcher afterwards.
 * It refreshes the visibility and screen-on flags and replaces the previous adapter with one built
 * for currentRation. handle is called only when the layout is ready, the adapter exists, type 1 is
 * allowed by Settings.enabled, and canShowAd, visibility, screen and connectivity all hold. A
 * failed gate or any Throwable sets Settings paused, which the watcher treats as a failed request.
 */
package com.mj.ads.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RelativeLayout;

import com.renbetix.MjLayout;
import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.device.UpdateChecker;
import com.mj.device.Util;
import com.mj.obj.Ration;
import com.eldato.android.EldatoTargeting;
import com.eldato.android.EldatoTargeting.RunMode;

import java.util.Calendar;

/**
 * 尝试获得广告，同时发请求至相应的广告机构
 * */
public final class AdRequestTask implements Runnable {

	private MjLayout layout;

	public AdRequestTask(MjLayout mjLayout) {
		layout = mjLayout;
	}


	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		layout.extraParam1 = "";
		layout.extraParam2 = "";
		layout.visibleFlag = ((RelativeLayout) layout.parentRef.get()).isShown();
		PowerManager pm = (PowerManager) ((Activity) layout.activityRef.get()).getSystemService(Context.POWER_SERVICE);
		layout.enabledFlag = pm.isScreenOn();

		try {
			layout.fallbackEnabled = false;

			// A missing ration is replaced by a blank one of type 1 so the adapter factory still
			// receives a ration.
			if (layout.currentRation == null) {
				Log.e(Constants.sdkVersionName, "nextRation is null!");
				layout.currentRation = new Ration();
				layout.currentRation.type = 1;
			}
			if (Util.isTargetingPresent()) {
				String msg = String.format("request ad:\nname: %s", layout.currentRation.name);
				if (EldatoTargeting.getRunMode() == RunMode.TEST) {
					Log.d(Constants.sdkVersionName, msg);
				}
			}
			// The old adapter is flagged false before it is replaced.
			if (layout.adapter != null) {
				layout.adapter.setFlag(false);
			}
			layout.adapter = layout.adapterFactory.createAdapter(layout, layout.currentRation);
			layout.statusText = layout.getSdkVersionInfo();
			if ((layout.ready) && (layout.adapter != null)
					&& (Settings.enabled && layout.currentRation.type == 1 || layout.currentRation.type != 1)) {
				layout.pending = layout.canShowAd();
				if (layout.visibleFlag && layout.enabledFlag && layout.pending && layout.connected) {
					Log.d(Constants.sdkVersionName, "===========================================");
					long startTime = Calendar.getInstance().getTimeInMillis();
					layout.adapter.handle();
					layout.removeExtraChildView();
					layout.adapter.setFlag(true);
					long endTime = Calendar.getInstance().getTimeInMillis();

					// The start time recorded for the server wait is taken after handle returns,
					// not before it.
					layout.requestStartTime = endTime;
					long elapsed = endTime - startTime;
					Log.d(Constants.sdkVersionName,String.format("request %s AD with %s ms, waiting server response", Settings.localNameMap.get(layout.currentRation != null ? layout.currentRation.type : 0), elapsed));
					layout.reportRequest("1", "" + layout.currentRation.name);
				}
			}else{
				Settings.getInstance().setPaused(true);
			}
		}catch (Throwable e) {
			UpdateChecker.reportCrash("Handle ration failed", e);
			Log.w(Constants.sdkVersionName, "Caught an exception in adapter:" + UpdateChecker.stackTraceToString(e));
			Settings.getInstance().setPaused(true);
		}finally {
			// Notifying in finally wakes the watcher even after an exception; notify requires
			// holding the networkRunnable monitor.
			synchronized (layout.networkRunnable) {
				Log.d(Constants.sdkVersionName,"notify callback listener");
				layout.networkRunnable.notify();
			}
		}
	}

}
