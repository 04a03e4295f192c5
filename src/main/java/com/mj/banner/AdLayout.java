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
		AdLoadTask task = new AdLoadTask(this, mjLayout, activity);
		new Thread(task).start();
	}

	ChangeListener listener;
	public final void setListener(ChangeListener listener) {
		this.listener = listener;
	}
}
