/*
 * Positive-button handler for the Wi-Fi prompt. It calls the view's startDownload with the ad's
 * URL, downloading over the current network.
 */
package com.eldato.android.ad;

import android.content.DialogInterface;

final class WifiConfirmListener implements DialogInterface.OnClickListener {
	public WifiConfirmListener(SelfAdView adview, SelfAd ad) {
		this.view = adview;
		this.ad = ad;
	}

	private SelfAd ad;
	private SelfAdView view;

	public void onClick(DialogInterface dialog, int which) {
		view.startDownload(ad.getUrl());
		return;
	}
}
