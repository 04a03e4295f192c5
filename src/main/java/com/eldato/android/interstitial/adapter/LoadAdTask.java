/*
 * Selects and stores a weighted affiliate, builds its adapter and calls handle with that
 * affiliate's app id and key; with no adapter it shows the fallback ad.
 */
package com.eldato.android.interstitial.adapter;

import android.util.Log;

import com.mj.constants.Constants;
import com.eldato.android.EldatoAd;

final class LoadAdTask implements Runnable {
	private InterstitialAd ad;
	
	LoadAdTask(InterstitialAd ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
		InterstitialAd temp = ad;
		IAdapter adapter = null;
		try {
			// An empty affiliate list stores a null affiliate, so createAdapter returns null and
			// the fallback runs.
			temp.adConfig.setCurrentAffiliate(temp.adConfig.selectAffiliate());
			adapter = temp.createAdapter();
		} catch (Exception e) {
			Log.w(Constants.sdkVersionName, "获取广告配置信息出错!");
		}
		if (adapter != null) {
			adapter.handle(temp.activity, temp.adConfig.getCurrentAffiliate().getAppId(), temp.adConfig.getCurrentAffiliate().getAppKey());
		} else {
			EldatoAd.showFallbackAd(temp.activity);
			Log.d(Constants.sdkVersionName, "补余广告");
		}
	}
}
