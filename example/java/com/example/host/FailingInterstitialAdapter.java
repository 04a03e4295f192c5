package com.example.host;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.eldato.android.interstitial.adapter.IAdapter;

/** An ad network adapter whose network has no interstitial: it reports the failure, so the SDK loads the next. */
public class FailingInterstitialAdapter extends IAdapter {
	/** The publisher ids it was handed, in turn. */
	public static final List<String> tried = new ArrayList<String>();

	public FailingInterstitialAdapter(Object activity, Object interstitialAd) {
		super(activity, interstitialAd);
	}

	@Override
	public void handle(Context context, String publisherId, String appKey) {
		tried.add(publisherId);
		logAdImpressionFailed();
	}
}
