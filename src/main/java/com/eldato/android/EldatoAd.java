package com.eldato.android;

import android.app.Activity;

import com.eldato.android.ad.SelfAdView;

public final class EldatoAd {

	/**
	 * Shows the in-house ad when no network served the interstitial.
	 */
	public static void showFallbackAd(Activity activity) {
		new SelfAdView(activity);
	}
}
