/*
 * Runs off the UI thread to report an ad click. It reads the callback URL list stored in the ad's
 * extras under the clicked item's key, passes each URL through StatTracker.normalizeUrl and sends
 * it with AdFetcher.sendTrack, logging each one.
 */
package com.mj.banner;

import android.util.Log;

import com.mj.constants.Constants;
import com.mj.device.AdFetcher;
import com.session.tracking.StatTracker;

import java.util.List;

final class CallbackRunnable implements Runnable {
	private ItemClickListener parent;
	CallbackRunnable(ItemClickListener listener) {
		parent = listener;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final void run() {
		try {
			for(String callbackUrl : (List<String>)parent.adData.getExtras().getExtras().get(parent.key)) {
				callbackUrl = StatTracker.normalizeUrl(callbackUrl);
				AdFetcher.sendTrack(callbackUrl);
				Log.d(Constants.sdkVersionName, "click call back: "+callbackUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
