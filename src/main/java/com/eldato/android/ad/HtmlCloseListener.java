/*
 * Close-icon handler for HTML ads; a tap dismisses the SelfAdView held by the builder's loader.
 */
package com.eldato.android.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class HtmlCloseListener implements OnClickListener {
	public HtmlCloseListener(AdViewBuilder adViewBuilder) {
		this.builder = adViewBuilder;
	}

	private AdViewBuilder builder;

	public void onClick(View v) {
		this.builder.loader.view.dismiss();
	}
}
