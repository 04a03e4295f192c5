/*
 * Prepares the layout's ad configuration and starts the first ad. It reads log and test flags from
 * shared preferences, creates the ConfigFetcher once, parses a cached config or fetches a fresh
 * one, and then copies the config, up to three sorted weighted rations and the priority types onto
 * the layout. With no config, while the runtime version matches, it sleeps 2 s and reschedules
 * itself after 3 s until the tenth attempt; on a version mismatch it shuts the scheduler down.
 * With a config it pings, reports any runtime update result, loads the next ration and schedules
 * UpdateCheckTask when updatable rations exist.
 */
package com.mj.ads.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renbetix.ConfigFetcher;
import com.renbetix.MjLayout;
import com.mj.config.RuntimeLoader;
import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.constants.UpdateManager;
import com.mj.device.PingScheduler;
import com.mj.device.UpdateChecker;
import com.mj.device.Util;
import com.eldato.android.EldatoTargeting;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AdInitTask implements Runnable {

	private MjLayout layout;

	private String unitId;

	public AdInitTask(MjLayout mjLayout, String adUnitId) {
		this.layout = mjLayout;
		unitId = adUnitId;

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// A missing layout or activity ends the task silently with no retry.
		if (layout == null) {
			return;
		}else{
			Context context = (Context) layout.activityRef.get();
			if (context == null) {
				return;
			}
			SharedPreferences sp =
					context.getSharedPreferences(Constants.prefsName,
							Context.MODE_PRIVATE);
			Settings.logEnabled = sp.getBoolean(Constants.encryptPropsKey, true);
			Settings.testMode = sp.getBoolean(Constants.automationKey, false);
			Activity activity = (Activity) layout.activityRef.get();
			if (activity == null) {
				return;
			}
			// The fetcher is created only once, so scheduled retries of this task reuse it and its
			// cached config.
			if (layout.rationSelector == null) {
				layout.rationSelector =
						new ConfigFetcher(new WeakReference<Context>(activity
								.getApplicationContext()), unitId);
			}
			// An unstarted layout is marked not ready and gets no configuration.
			if (!layout.started) {
				layout.ready = false;
				return;
			}
			/**从缓存中获得SDK的配置参数，如果没有，则向服务器请求***/
			if (layout.rationSelector.configJson != null
					&& !layout.rationSelector.configJson.trim().equals("")) {
				//拉广告配置的json格式
				layout.rationSelector.parseConfig(context, null);
			} else {
				// A fetch happens only when the cached config JSON is null or blank.
				layout.rationSelector.fetchConfig(layout.deviceId, layout.networkKind);
			}
			//检测更新
			UpdateChecker.checkUpdate(layout);

			layout.lastSdkVersion = UpdateManager.getLastSdkVersion(context);
			layout.sdkVersion = UpdateManager.getSdkVersion(context);
			layout.adConfig = layout.rationSelector.getConfig();
			if(layout.rationSelector.weightedRations != null){
				// The list is sorted by its elements' natural order, and a view of the first three
				// is iterated, so five rations yield the first three after sorting.
				Collections.sort(layout.rationSelector.weightedRations);
				List weightedRations = null;
				if(layout.rationSelector.weightedRations.size()>3){
					weightedRations = layout.rationSelector.weightedRations.subList(0,3);
				}else{
					weightedRations = layout.rationSelector.weightedRations;
				}
				layout.rationIterator = weightedRations.iterator();
			}
			layout.rationList = layout.rationSelector.priorityTypes;
			if (layout.adConfig == null) {
				// Attempts one through nine reschedule this task; the tenth logs and stops.
				layout.configAttempts = layout.configAttempts + 1;
				int version = RuntimeLoader.getInstance().getVersion();
				// A runtime version that differs from the layout's SDK version shuts the scheduler
				// down instead of retrying.
				if (version == layout.sdkVersion) {
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (layout.configAttempts < 10) {

						layout.scheduler.schedule(this, 3L, TimeUnit.SECONDS);
						return;
					} else {
						Log.w(Constants.sdkVersionName,
								"Server no respond with 10 times request");
						return;
					}
				} else if (!layout.scheduler.isTerminated()) {
					//关闭此handler
					layout.scheduler.shutdown();
					return;
				}
			} else {
				SharedPreferences dexVersionPreference =
						context.getSharedPreferences(Constants.dexVersionKey, 0);
				// The stored value under key "-3" defaults to "20"; a non-numeric value makes
				// Integer.valueOf throw out of run.
				String dexVersionKey = "-3";
				String dexVersionValue = null;
				String defValue = "20";
				int version = 0;
				dexVersionValue = dexVersionPreference.getString(dexVersionKey, defValue);
				if (dexVersionValue != null && dexVersionValue != "") {
					version = Integer.valueOf(dexVersionValue).intValue();
				}

				try {
					// A failed ping is reported as a crash but does not stop initialization.
					PingScheduler.sendPing(layout, Constants.codeZero);
				} catch (Exception e) {
					e.printStackTrace();
					UpdateChecker.reportCrash("Send SST failed", e);
				}
				/**设置错误代码**/
				try{
					// An update result of 1 reports "1" and -1 reports "0", both with the version
					// JSON and a codeFour ping; resetting it to 0 makes each result report once,
					// and any Throwable here is ignored.
					if (Util.isTargetingPresent()) {
						if (EldatoTargeting.runtimeUpdateResult == 1) {
							layout.resultCode = "1";
							layout.versionJson =
									UpdateManager.buildVersionJson((Context) layout.activityRef.get()).toString();
							layout.statusText = "1.8.5";
							EldatoTargeting.runtimeUpdateResult = 0;
							PingScheduler.sendPing(layout, Constants.codeFour);
						} else if (EldatoTargeting.runtimeUpdateResult == -1) {
							layout.resultCode = "0";
							layout.versionJson =
									UpdateManager.buildVersionJson((Context) layout.activityRef.get()).toString();
							layout.statusText = "1.8.5";
							EldatoTargeting.runtimeUpdateResult = 0;
							PingScheduler.sendPing(layout, Constants.codeFour);
						} 
					}	
				}catch(Throwable t){

				}

				/**准备第一则广告**/
				layout.loadNextRation();

				layout.rations = layout.rationSelector.getUpdatableRations();
				if (layout.rations !=null &&layout.rations.size() > 0) {

					// Update checks start immediately on the scheduler, only when at least one
					// updatable ration exists.
					layout.scheduler.schedule(new UpdateCheckTask(layout), 0L, TimeUnit.SECONDS);

				}
			}
		}

	}
}
