/*
 * Base for ad-network adapters, built by reflection and started through handle. Subclasses report
 * outcomes through the protected log methods, which send pings tagged with the current affiliate's
 * id; a failure also drops that affiliate and reloads, so the next pick comes from the remaining
 * ones.
 */
package com.eldato.android.interstitial.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mj.constants.Constants;
import com.mj.device.PingScheduler;

public abstract class IAdapter {
	private Activity activity;
	private InterstitialAd interstitialAd;
	
	public abstract void handle(Context context, String publisherId, String appKey);

	/**
	 * The Object parameters match the getConstructor(Object, Object) lookup in createAdapter; the
	 * casts throw ClassCastException for any other types.
	 */
	public IAdapter(Object activity, Object interstitialAd) {
		this.activity = (Activity)activity;
		this.interstitialAd = (InterstitialAd)interstitialAd;
	}
	
	protected void logAdImpressionSuccess() {
		// Each log method needs a non-null current affiliate whose id parses as an integer;
		// success sends two pings, failure and click one each.
		PingScheduler.launchPing(activity, Constants.codeOne, Integer.valueOf(interstitialAd.getAdConfig().getCurrentAffiliate().getId()).intValue());
		PingScheduler.launchPing(activity, Constants.codeTwo, Integer.valueOf(interstitialAd.getAdConfig().getCurrentAffiliate().getId()).intValue());
		Log.d(Constants.sdkVersionName, (new StringBuilder(String.valueOf(interstitialAd.getAdConfig().getCurrentAffiliate().getClassName()))).append(":success!").toString());
	}

	protected void logAdImpressionFailed() {
		PingScheduler.launchPing(activity, Constants.codeOne, Integer.valueOf(interstitialAd.getAdConfig().getCurrentAffiliate().getId()).intValue());
		Log.d(Constants.sdkVersionName, (new StringBuilder(String.valueOf(interstitialAd.getAdConfig().getCurrentAffiliate().getClassName()))).append(":failed!").toString());
		//自动尝试加载下一个广告
		if (interstitialAd != null) {
			interstitialAd.getAdConfig().removeCurrentAffiliate();
			interstitialAd.loadAd();
		}
	}
	
	protected void logAdOnClick() {
		PingScheduler.launchPing(activity, Constants.codeThree, Integer.valueOf(interstitialAd.getAdConfig().getCurrentAffiliate().getId()).intValue());
	}
}
