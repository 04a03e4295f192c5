/*
 * Same selection and dispatch as LoadAdTask, but it reaches the InterstitialAd through the wrapped
 * ShowAdRunnable, whose ad field supplies the config and activity.
 */
package com.eldato.android.interstitial.adapter;

import android.util.Log;

import com.mj.constants.Constants;
import com.eldato.android.EldatoAd;

final class ShowAdTask implements Runnable {
	private ShowAdRunnable task;
	
	ShowAdTask(ShowAdRunnable task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		ShowAdRunnable temp = task;
		IAdapter adapter = null;
		try {
			// Selection failures, such as a null config, are caught here and lead to the fallback
			// ad.
			temp.ad.adConfig.setCurrentAffiliate(temp.ad.adConfig.selectAffiliate());
			adapter = temp.ad.createAdapter();
		} catch (Exception e) {
			Log.w(Constants.sdkVersionName, "获取广告配置信息出错!");
		}
		if (adapter != null) {
			adapter.handle(temp.ad.activity, temp.ad.adConfig.getCurrentAffiliate().getAppId(), temp.ad.adConfig.getCurrentAffiliate().getAppKey());
		} else {
			EldatoAd.showFallbackAd(temp.ad.activity);
			Log.d(Constants.sdkVersionName, "补余广告");
		}
	}
}
