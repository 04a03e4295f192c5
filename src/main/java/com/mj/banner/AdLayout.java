/*
 * A RelativeLayout banner that starts its ad request on a background AdLoadTask thread as soon as
 * it is constructed. Its package-private fields are the state shared by the other banner classes:
 * the built views, the clickEnabled flag, the launching activity and the listener.
 */
package com.mj.banner;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.renbetix.MjLayout;
import com.mj.view.image.AnimatedImageView;

public final class AdLayout extends RelativeLayout{
	TextView titleView;

	TextView descriptionView;
	
	ImageView imageView;
	
	AnimatedImageView animatedView;
	
	WebView webView;
	
	boolean clickEnabled = true;
	
	Activity activity;
	
	public AdLayout(Activity activity, MjLayout mjLayout) {
		super(activity);
		
		/**
		 * step 1, request ad data
		 * */
		new Thread(new AdLoadTask(this, mjLayout, activity)).start();
	}

	ChangeListener listener;
	public final void setListener(ChangeListener listener) {
		this.listener = listener;
	}
}
