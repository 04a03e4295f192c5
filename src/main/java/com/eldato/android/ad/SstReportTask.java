/*
 * Runs on the UI thread for the first link tap in an HTML ad, then logs. It pings
 * Constants.codeThree with the view's level, id and channel and a final argument of 1, the same
 * report AdClickListener sends for image taps.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mj.constants.Constants;
import com.mj.device.PingScheduler;

final class SstReportTask implements Runnable {
	public SstReportTask(TrackingRequestTask trackingRequestTask,Context context) {
		this.task = trackingRequestTask;
		this.context = context;
	}

	private TrackingRequestTask task;
    private final Context context;

	public void run() {
			PingScheduler.launchPingFull(
					(Activity) this.context,
					Constants.codeThree,
					task.client.builder.loader.view.adLevel,
					task.client.builder.loader.view.adId,
					task.client.builder.loader.view.adChannel,
					1);
            Log.e("SelfAdView","发送SST");		
	}
}
