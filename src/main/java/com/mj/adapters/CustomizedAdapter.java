/*
 * Base for adapters whose subclasses make the actual ad request. handle reads the key pair from
 * the layout's current ration and passes it to onHandler, along with the layout's activity as a
 * Context and the layout as a RelativeLayout. Subclasses then hand a finished view to
 * attachAdview2Layout and report the outcome through the log methods.
 */
package com.mj.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renbetix.MjAdapter;
import com.renbetix.MjLayout;
import com.mj.obj.Ration;

public abstract class CustomizedAdapter extends MjAdapter {
	
	public CustomizedAdapter(Object layout, Object ration) {
		super((MjLayout) layout, (Ration) ration);
	}

	@Override
	public void handle() {
		final Ration currentRation = ((MjLayout) this.layoutRef.get()).currentRation;
		onHandler((Context) ((MjLayout) this.layoutRef.get()).activityRef.get(),
				(RelativeLayout) this.layoutRef.get(), currentRation.key, currentRation.key2);
	}

	/**
	 * Posts the attach task to the activity's UI thread, because Android views may only be added
	 * there, while callers may run on any thread.
	 */
	protected void attachAdview2Layout(ViewGroup adView) {
		((Activity) ((MjLayout) this.layoutRef.get()).activityRef.get()).runOnUiThread(new AttachViewTask(this, adView));
	}
	
	public abstract void onHandler(Context context,
			RelativeLayout layout, String key,
			String key2);

	protected void logClickAd() {
	}

	/**
	 * Does nothing once enabled is false; it differs from the failure path only in the first code
	 * it passes to handleServerResponse.
	 */
	protected void logDisplayAdSucceess() {
		if (!this.enabled)
			return;
		((MjLayout) this.layoutRef.get()).reportRequestSuccess("1", "");
		((MjLayout) this.layoutRef.get()).handleServerResponse("1", "",
				((MjLayout) this.layoutRef.get()).currentRation.type);
	}

	protected void logDisplayAdFailed() {
		if (!this.enabled)
			return;
		((MjLayout) this.layoutRef.get()).reportRequestSuccess("1", "");
		((MjLayout) this.layoutRef.get()).handleServerResponse("0", "",
				((MjLayout) this.layoutRef.get()).currentRation.type);
	}
}
