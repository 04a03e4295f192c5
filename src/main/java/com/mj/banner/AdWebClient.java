package com.mj.banner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbetix.MjService;
import com.mj.constants.Constants;
import com.mj.obj.ItemData;

final class AdWebClient extends WebViewClient {
	private AdLayout owner;

	private final ItemData ad;

	AdWebClient(AdLayout owner, ItemData ad) {
		super();
		this.owner = owner;
		this.ad = ad;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (owner.clickEnabled) {
			if (ad.getExtras() != null
					&& ad.getExtras().getExtras() != null 
					&& ad.getExtras().getExtras().size() > 0) {
				/**
				 * fire ad click url
				 * */
				new Thread(new ClickCallbackTask(this, ad)).start();
			} else {
				Log.d(Constants.sdkVersionName, "no click call back");
			}
		}

		Log.e(Constants.sdkVersionName, url);
		owner.clickEnabled = false;

		if (url.endsWith(".apk")) {
			Intent intent = new Intent(owner.activity, MjService.class);
			intent.putExtra("downloadurl", url);
			intent.putExtra("app_name", ad.getStyle().getCorrelationId());
			owner.activity.startService(intent);
		} else {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);         
			i.setData(Uri.parse(url));
			try {
				owner.activity.startActivity(i);
			} catch (ActivityNotFoundException e) {
				Log.w(Constants.sdkVersionName, "no app opens " + url);
			}
		}

		// True keeps the web view from navigating, so the original ad page stays on screen.
		return true;
	}

	public void onPageFinished(WebView view, String url) {
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageFinished(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageStarted(view, url, favicon);
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}
}
