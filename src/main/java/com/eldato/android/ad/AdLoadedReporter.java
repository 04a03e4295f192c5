/*
 * When run, passes the ad level, id and channel of the load task's view to
 * PingScheduler.launchPingFull.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;

import com.mj.constants.Constants;
import com.mj.device.PingScheduler;

final class AdLoadedReporter implements Runnable{
	 public AdLoadedReporter(AdLoadTask adLoadTask,Context context) {
		this.loader = adLoadTask;
		this.context = context;
	}
	private AdLoadTask loader;
 	private final Context context;	
        /**
         * The context must be an Activity, since it is cast here; the view fields are read when
         * run, not at construction.
         */
        public void run() {
    		PingScheduler.launchPingFull(
    				(Activity)this.context,
    				Constants.codeOne,
    				loader.view.adLevel,
    				loader.view.adId,
    				loader.view.adChannel,
    				1);
         
        }
}
