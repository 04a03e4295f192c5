/*
 * Click handler for one ad item: it finds the AppDetail whose correlation id equals key and acts
 * by that detail's type. Type 1 opens the download URL with ACTION_VIEW, 2 starts MjService with
 * the normalized URL and the style's correlation id, 3 shows a DetailDialog and 5 starts MjService
 * with a phone number; other types do nothing. On the first click only, when the ad has non-empty
 * extras, a CallbackRunnable thread sends the callbacks listed under key.
 */
package com.mj.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.renbetix.MjService;
import com.mj.constants.Constants;
import com.mj.obj.AppDetail;
import com.mj.obj.ItemData;
import com.session.tracking.StatTracker;

import java.util.List;

public final class ItemClickListener implements View.OnClickListener {
	ItemData adData;
	String key;
	private Context context;
	/**
	 * Only the value 1 starts the callback thread, so repeat clicks skip it.
	 */
	private int clickCount = 0;
	
	protected ItemClickListener(ItemData adData, String key, Context context) {
		this.adData = adData;
		this.context = context;
		this.key = key;
	}
	
	
	@Override
	public final void onClick(View v) {
		try {
			clickCount++;
			AppDetail placeDetail = null;
			int action = 0;
			for(AppDetail detail : (List<AppDetail>) adData.getItems()) {
				// The loop does not break, so when several details share the key the last match
				// wins.
				if(detail.getCorrelationId().equals(this.key)) {
					action = detail.getType();
					placeDetail = detail;
				}
			}
			
			// Returns before the callback check, though clickCount has already been raised.
			if(placeDetail == null) {
				return;
			}

			switch (action) {
			case 1:
				Intent viewIntent = new Intent();
				viewIntent.setAction(Intent.ACTION_VIEW);
				viewIntent.setData(Uri.parse(placeDetail.getDownloadUrl()));
				context.startActivity(viewIntent);
				break;
			case 2:
				Intent downloadIntent = new Intent(context, MjService.class);
		        downloadIntent.putExtra("downloadurl", StatTracker.normalizeUrl(placeDetail.getDownloadUrl()));
		        downloadIntent.putExtra("app_name", adData.getStyle().getCorrelationId());
				context.startService(downloadIntent);
				break;
			case 3:
				DetailDialog dialog = new DetailDialog(context, placeDetail);
				dialog.show();
				break;
			case 5:
				Intent intent = new Intent(context, MjService.class);
		        intent.putExtra("tel", placeDetail.getPhoneNumber());
		        context.startService(intent);
				break;
			}
			
			if(clickCount == 1 && adData.getExtras() != null && adData.getExtras().getExtras() != null && adData.getExtras().getExtras().size() > 0) {
				new Thread(new CallbackRunnable(this)).start();
			} else {
				Log.d(Constants.sdkVersionName, "no click call back");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
