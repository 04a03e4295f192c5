/*
 * Runs on a background thread and blocks on AdFetcher for the ad data. On success it posts an
 * AdDisplayTask to the UI thread; on failure it tells the listener, if one is set.
 */
package com.mj.banner;

import android.app.Activity;

import com.renbetix.MjLayout;
import com.mj.device.AdFetcher;
import com.mj.obj.ItemData;

final class AdLoadTask implements Runnable {
	private final MjLayout mjLayout;
	
	private final Activity activity;

	final AdLayout owner;

	AdLoadTask(AdLayout owner, MjLayout mjLayout, Activity activity) {
		this.owner = owner;
		this.mjLayout = mjLayout;
		this.activity = activity;
	}

	public final void run() {
		/**
		 * step 1. request ad data
		 * */
		ItemData itemData = AdFetcher.requestAdConfig(mjLayout);
		/**
		 * step 2. refresh ui
		 * */
		if (itemData != null) {
			/**
			 * request remote ok
			 * */
			activity.runOnUiThread(new AdDisplayTask(this, itemData, activity));
		} else {
			/**
			 * no available ad found
			 * */
			if (owner.listener != null) {
				owner.listener.onAdFailed(0, 0);
			}
		}
	}
}
