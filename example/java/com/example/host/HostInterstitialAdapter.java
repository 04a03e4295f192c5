package com.example.host;

import android.content.Context;

import com.eldato.android.interstitial.adapter.IAdapter;

/** The host's ad network adapter for the SDK's interstitial (named in the interstitial config). */
public class HostInterstitialAdapter extends IAdapter {
	/** What the last interstitial was shown for: "publisherId/appKey". */
	public static String shown;

	public HostInterstitialAdapter(Object activity, Object interstitialAd) {
		super(activity, interstitialAd);
	}

	@Override
	public void handle(Context context, String publisherId, String appKey) {
		shown = publisherId + "/" + appKey;
		logAdImpressionSuccess();
	}
}
