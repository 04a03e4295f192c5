/*
 * Runs on the UI thread once AdLoadTask has fetched an ad, and builds that ad's views inside the
 * owning AdLayout. It writes the owner's package-private view fields and flags, and it picks one
 * of five layouts from the style type. Image layouts get a shared ItemClickListener, while web
 * layouts get a WebViewClient that handles clicks. After building the views, it tells the owner's
 * listener the ad is ready and starts a DisplayCallbackTask thread to report the impression. Any
 * exception while building is printed and swallowed, so a bad ad can leave the layout partly
 * filled instead of crashing the host activity.
 */
package com.mj.banner;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.view.image.AnimatedImageView;
import com.mj.device.Util;
import com.mj.obj.ItemData;
import com.session.tracking.StatTracker;

import java.io.InputStream;

/**
 * The loader is kept only to reach its owner AdLayout; every view created here is stored on that
 * owner so the web clients and listener can reach it later.
 */
final class AdDisplayTask implements Runnable {
	private AdLoadTask loader;
	private final ItemData ad;
	private final Activity activity;

	AdDisplayTask(AdLoadTask owner, ItemData itemData, Activity activity) {
		this.loader = owner;
		this.ad = itemData;
		this.activity = activity;
	}

	public final void run() {
		ItemData itemData = ad;
		
		// a bundled assets/mjad.json replaces the fetched ad
		InputStream is = this.getClass().getClassLoader()
				.getResourceAsStream("assets/mjad.json");

		// The resource is looked up through the class loader, so it is found only when packaged on
		// the classpath; when absent the stream is null and the fetched ad is used unchanged.
		if (is != null && !is.equals("")) {
			String jsonText = Util.readStream(is);
			// If parsing yields null, the getRowId call below throws, the catch prints it, and no
			// views are built.
			itemData = StatTracker.parseAdResponse(jsonText);
		}
		// Re-arms click tracking for this ad: both web clients send click tracking only while
		// clickEnabled is true and clear it on their first link, and their intents are started
		// from the activity stored here.
		loader.owner.clickEnabled = true;
		loader.owner.activity = this.activity;
		try {
			Log.d(Constants.sdkVersionName, "mjad: " + itemData.getRowId());
			
			// Without a style there is no type, so no view is added, the listener is not told and
			// no display tracking is sent.
			if (itemData.getStyle() == null) {
				return;
			}
			
			int type = itemData.getStyle().getType();
			
			// Types 1, 2 and 4 share this listener; types 3 and 5 route clicks through their
			// WebViewClient instead.
			ItemClickListener itemClickListener = new ItemClickListener(
					itemData, itemData.getStyle().getCorrelationId(), activity);
			
			// A type value other than 1 to 5 matches no case, so nothing is added, yet the ready
			// callback and display tracking below still run.
			switch (type) {
			case 1:{
				/**
				 * display image only
				 * */
				loader.owner.imageView = new ImageView(activity);
				loader.owner.imageView.setScaleType(ScaleType.FIT_XY);
				ImageLoadTask imageLoadTask = new ImageLoadTask();
				imageLoadTask.setImageView(loader.owner.imageView);
				String imageUrl = itemData.getStyle().getImageUrl();
				
				imageLoadTask.execute(new String[] {imageUrl});
				
				// Width fills the parent and height is a fixed 50 scaled by Settings.ratio,
				// whereas types 2 and 4 let the image wrap its own height.
				loader.owner.addView(loader.owner.imageView,
						LayoutParams.FILL_PARENT, StatTracker.scale(50, Settings.ratio));

				loader.owner.imageView.setOnClickListener(itemClickListener);
				break;
			}
			case 2: {
				/**
				 * display imaeg and text
				 * */
				loader.owner.imageView = new ImageView(activity);
				loader.owner.imageView.setScaleType(ScaleType.FIT_XY);
				ImageLoadTask imageLoadTask = new ImageLoadTask();
				imageLoadTask.setImageView(loader.owner.imageView);
				
				String imageUrl = itemData.getStyle().getImageUrl();
				
				imageLoadTask.execute(new String[] {imageUrl});
				// The image acts as the backdrop; the two text views below are laid over it by
				// RelativeLayout rules.
				loader.owner.addView(loader.owner.imageView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				
				android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				// Both text views pin to the parent's top-left with a left margin of 70 to clear
				// the image area; the title sits 8 down and the description 25 down, so the
				// description lands under the title.
				param.topMargin = StatTracker.scale(8, Settings.ratio);
				param.leftMargin = StatTracker.scale(70, Settings.ratio);
				
				loader.owner.titleView = new TextView(activity);
				// A null title is shown as empty text.
				loader.owner.titleView.setText(itemData.getStyle().getTitle() == null ? "" : 
					itemData.getStyle().getTitle());
				loader.owner.titleView.setTextSize(18.0f);
				loader.owner.titleView.setLayoutParams(param);
				
				loader.owner.addView(loader.owner.titleView);
				// A fresh params object is needed because the title still holds the previous one,
				// and editing it would move the title too.
				param = new android.widget.RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				param.topMargin = StatTracker.scale(25, Settings.ratio);
				param.leftMargin = StatTracker.scale(70, Settings.ratio);
				
				
				loader.owner.descriptionView = new TextView(activity);
				loader.owner.descriptionView.setTextSize(14.0f);
				loader.owner.descriptionView.setLayoutParams(param);
				loader.owner.descriptionView.setText(itemData.getStyle().getDescription()
						 == null ? "" : itemData.getStyle().getDescription());
				
				loader.owner.addView(loader.owner.descriptionView);

				// Only the image takes taps; the title and description have no click listener.
				loader.owner.imageView.setOnClickListener(itemClickListener);
				break;
			}
			case 3: {
				/***
				 * display adurl
				 */
				RelativeLayout relative = new RelativeLayout(activity);

				loader.owner.webView = new WebView(activity);
				loader.owner.webView.getSettings()
						.setJavaScriptCanOpenWindowsAutomatically(true);
				loader.owner.webView.getSettings().setJavaScriptEnabled(true);
				loader.owner.webView.setVerticalScrollBarEnabled(false);
				loader.owner.webView.setScrollbarFadingEnabled(true);
				loader.owner.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				loader.owner.webView.loadUrl(itemData.getStyle().getAdUrl());
				// Every navigation the loaded page makes goes through AdWebClient, which turns it
				// into a click instead of loading it in place.
				loader.owner.webView.setWebViewClient(new AdWebClient(loader.owner, itemData));

				relative.addView(loader.owner.webView);
				
				loader.owner.addView(relative);
				break;
			}
			case 4: {
				/**
				 * only load image
				 * */
				loader.owner.animatedView = new AnimatedImageView(activity);
				ImageLoadTask imageLoadTask = new ImageLoadTask();
				imageLoadTask.setImageView(loader.owner.animatedView);
				String imageUrl = itemData.getStyle().getImageUrl();
				imageLoadTask.execute(new String[] {imageUrl});
				loader.owner.addView(loader.owner.animatedView, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				loader.owner.animatedView.setOnClickListener(itemClickListener);
				break;
			}
			case 5: {
				/***
				 * onclick to link to bowser
				 */
				loader.owner.webView = new WebView(activity);
				loader.owner.webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
				loader.owner.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				loader.owner.webView.getSettings()
						.setJavaScriptCanOpenWindowsAutomatically(true);
				loader.owner.webView.getSettings().setJavaScriptEnabled(true);
				// The ad's inline HTML markup is loaded directly rather than fetched from a URL.
				loader.owner.webView.loadData(itemData.getStyle().getAdCode(), "text/html",
						null);
				loader.owner.webView.setWebViewClient(new AdLinkWebClient(loader.owner, itemData));

				android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				loader.owner.webView.setLayoutParams(params);
				loader.owner.addView(loader.owner.webView, params);
				break;
			}
			}
			/**
			 * call back the consume app and user ids
			 * */
			if (loader.owner.listener != null) {
				loader.owner.listener.onAdReady(itemData.getConsumeAppId(), itemData.getConsumeUserId());
			}
			
			// Impression URLs come from extras items; a missing or empty list means no tracking
			// thread is started.
			if (itemData.getExtras() != null
					&& itemData.getExtras().getItems() != null 
					&& itemData.getExtras().getItems().size() > 0) {
				/**
				 * fire ad display url
				 * */
				new Thread(new DisplayCallbackTask(loader.owner, itemData)).start();
			} else {
				Log.d(Constants.sdkVersionName, "no display call back");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
