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
			int versionCode = 0;
			for(AppDetail detail : (List<AppDetail>) adData.getItems()) {
				if(detail.getCorrelationId().equals(this.key)) {
					versionCode = detail.getType();
					placeDetail = detail;
				}
			}
			
			if(placeDetail == null) {
				return;
			}

			switch (versionCode) {
			case 1:
				Intent mIntent = new Intent();
				mIntent.setAction(Intent.ACTION_VIEW);
				mIntent.setData(Uri.parse(placeDetail.getDownloadUrl()));
				context.startActivity(mIntent);
				break;
			case 2:
				Intent obj = new Intent(context, MjService.class);
		        obj.putExtra("downloadurl", StatTracker.normalizeUrl(placeDetail.getDownloadUrl()));
		        obj.putExtra("app_name", adData.getStyle().getTitle());
				context.startService(obj);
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
