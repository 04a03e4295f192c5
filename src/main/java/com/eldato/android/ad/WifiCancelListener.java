/*
 * Negative-button handler for the Wi-Fi prompt. It ignores the view and does nothing, so no
 * download starts.
 */
package com.eldato.android.ad;

import android.content.DialogInterface;

final class WifiCancelListener implements DialogInterface.OnClickListener {
	public WifiCancelListener(SelfAdView view) {

	}

	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
