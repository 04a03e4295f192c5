/*
 * Runs the exchange ad source. handle builds an AdLayout requester tied to the layout's activity
 * and registers this adapter as its listener, and the requester later calls onAdReady or
 * onAdFailed. Only the first callback takes effect, because it clears enabled. It then writes the
 * consumed ids into the layout's extra parameters and reports the result.
 */
package com.mj.adapters;

import android.app.Activity;

import com.renbetix.MjAdapter;
import com.renbetix.MjLayout;
import com.mj.banner.ChangeListener;
import com.mj.banner.AdLayout;
import com.mj.ads.tasks.AdViewLayoutTask;

public class MjExchangeAdapter extends MjAdapter implements ChangeListener {

	public MjExchangeAdapter(Object layout, Object ration) {
		super(layout, ration);
	}

	@Override
	public void handle() {
		MjLayout localAdLayout = (MjLayout) layoutRef.get();
		// If the layout is gone, no requester is created, so no callback can follow.
		if (localAdLayout == null) {
			return;
		}
		requester = new AdLayout((Activity) localAdLayout.activityRef.get(),
				localAdLayout);
		requester.setListener(this);
	}

	private AdLayout requester;

	@Override
	public final void onAdFailed(int consumeAppId, int consumeUserId) {
		if (!this.enabled) {
			return;
		}
		// Cleared before the layout check, so a later callback is ignored even when the layout has
		// already vanished.
		this.enabled = false;
		MjLayout localAdLayout = (MjLayout) this.layoutRef.get();
		if (localAdLayout == null) {
			return;
		}
		localAdLayout.extraParam1 = "0";
		localAdLayout.extraParam2 = "0";
		localAdLayout.reportRequestSuccess("1", "");
		localAdLayout.setExtraParams("0", "0", "0",
				"ReceiveAdError or ConncetFail", 1);
	}

	@Override
	public final void onAdReady(int consumeAppId, int consumeUserId) {
		if (!enabled) {
			return;
		}
		enabled = false;
		MjLayout localAdLayout = (MjLayout) layoutRef.get();
		if (localAdLayout == null) {
			return;
		}
		// Attaching the requester's view is queued on the layout's handler rather than run here;
		// the reporting below runs on the callback's own thread.
		localAdLayout.handler.post(new AdViewLayoutTask(localAdLayout,
				requester, 1));
		localAdLayout.extraParam1 = String.valueOf(consumeAppId);
		localAdLayout.extraParam2 = String.valueOf(consumeUserId);
		localAdLayout.reportRequestSuccess("1", "");
		localAdLayout.handleServerResponse("1", "", 1);
	}
}
