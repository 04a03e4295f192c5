package com.mj.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renbetix.MjAdapter;
import com.renbetix.MjLayout;
import com.mj.obj.Ration;

public abstract class CustomizedAdapter extends MjAdapter {
	
	public CustomizedAdapter(Object paramObject1, Object paramObject2) {
		super((MjLayout) paramObject1, (Ration) paramObject2);
	}

	@Override
	public void handle() {
		final Ration localRation = ((MjLayout) ((MjLayout) this.layoutRef.get())).currentRation;
		onHandler((Context) ((MjLayout) this.layoutRef.get()).activityRef.get(),
				(RelativeLayout) this.layoutRef.get(), localRation.key, localRation.key2);
	}

	protected void attachAdview2Layout(ViewGroup paramViewGroup) {
		final Activity localActivity = (Activity) ((MjLayout) this.layoutRef.get()).activityRef.get();
		localActivity.runOnUiThread(new AttachViewTask(this, paramViewGroup));
	}
	
	public abstract void onHandler(Context paramContext,
			RelativeLayout paramRelativeLayout, String paramString1,
			String paramString2);

	protected void logClickAd() {
	}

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
