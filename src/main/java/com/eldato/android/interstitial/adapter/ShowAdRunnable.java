package com.eldato.android.interstitial.adapter;

import android.app.Activity;

import com.eldato.android.interstitial.utils.HttpUtils;
import com.mj.device.UpdateChecker;

/**
 * Fetches the interstitial config off the UI thread, then hands on to ShowAdTask.
 */
final class ShowAdRunnable implements Runnable {
	final InterstitialAd ad;
	private final Activity activity;

	ShowAdRunnable(InterstitialAd ad, Activity activity) {
		this.ad = ad;
		this.activity = activity;
	}

	@Override
	public final void run() {
		UpdateChecker.init(activity);
		ad.adConfig = HttpUtils.fetchConfig(InterstitialAd.readAppKey(activity), activity);
		ad.handler.post(new ShowAdTask(this));
	}
}
