/*
 * Worker started by AdWebViewClient on the first link tap. It queues the SstReportTask ping on the
 * UI thread, then requests each click-tracking URL in turn from this thread.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

final class TrackingRequestTask implements Runnable {
	final AdWebViewClient client;
	private final Context context;

	TrackingRequestTask(AdWebViewClient client, Context context) {
		this.client = client;
		this.context = context;
	}

	public final void run() {
		((Activity) context).runOnUiThread(new SstReportTask(this, context));
		String clickUrls[] = client.builder.loader.view.ad.getTracking().getClickUrls();
		int i = 0;
		for (int j = clickUrls.length; i < j; i++) {
			SelfAdView.requestUrl(clickUrls[i]);
		}
		Log.e("SelfAdView", "发送请求");
	}
}
