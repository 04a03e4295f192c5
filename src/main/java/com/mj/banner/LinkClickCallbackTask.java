/*
 * Runs on its own thread to report a click from the type-5 ad. It takes the click URL list stored
 * under the ad's correlation id, normalizes each URL with StatTracker, and sends it through
 * AdFetcher.
 */
package com.mj.banner;

import android.util.Log;

import com.mj.constants.Constants;
import com.mj.device.AdFetcher;
import com.mj.obj.ItemData;
import com.session.tracking.StatTracker;

import java.util.List;

final class LinkClickCallbackTask implements Runnable {
	private final ItemData ad;

	LinkClickCallbackTask(AdLinkWebClient adLinkWebClient, ItemData ad) {
		this.ad = ad;
	}

	public final void run() {
		try {
			// The list is cast unchecked; a missing entry makes the loop throw on null, which the
			// catch prints, so nothing is sent.
			List<String> clickUrls = (List<String>) ad.getExtras().getExtras().get(ad.getStyle().getCorrelationId());
			
			for (String url : clickUrls) {
				String trackUrl = StatTracker.normalizeUrl(url);
				AdFetcher.sendTrack(trackUrl);
				Log.d(Constants.sdkVersionName, "click call back: " + trackUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
