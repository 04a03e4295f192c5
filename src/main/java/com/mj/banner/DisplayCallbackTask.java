/*
 * Reports an impression on a background thread by cleaning each URL in the ad's extras items and
 * sending it through AdFetcher.
 */
package com.mj.banner;

import android.util.Log;

import com.mj.constants.Constants;
import com.mj.device.AdFetcher;
import com.mj.obj.ItemData;

import java.util.List;

final class DisplayCallbackTask implements Runnable {
	private final ItemData ad;

	DisplayCallbackTask(AdLayout adLayout, ItemData ad) {
		this.ad = ad;
	}

	public final void run() {
		try {
			List<String> displayUrls = ad.getExtras().getItems();
			
			for (String url : displayUrls) {
				String trackUrl = url.replace("\\", "").replace("[\"", "")
					.replace("\"]", "");
				AdFetcher.sendTrack(trackUrl);
				Log.d(Constants.sdkVersionName, "display call back: " + trackUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
