package com.example.host;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mj.adapters.CustomizedAdapter;

/**
 * The host's own banner adapter, named by a ration of the banner config: it shows the ration's
 * second key as a text ad, and reports a ration without one as failed.
 */
public class HostBannerAdapter extends CustomizedAdapter {
	public static String lastKey;

	public HostBannerAdapter(Object layout, Object ration) {
		super(layout, ration);
	}

	@Override
	public void onHandler(Context context, RelativeLayout layout, String key, String key2) {
		lastKey = key;
		if (key2 == null || key2.length() == 0) {
			logDisplayAdFailed();
			return;
		}
		TextView text = new TextView(context);
		text.setText(key2);
		RelativeLayout adView = new RelativeLayout(context);
		adView.addView(text);
		attachAdview2Layout(adView);
		logDisplayAdSucceess();
	}
}
