/*
 * Drives an interstitial request. show stores the activity and starts a background thread, while
 * loadAd posts a LoadAdTask to the handler. The tasks pick a weighted affiliate from adConfig,
 * build its adapter class by name and hand it the affiliate's app id and key, falling back to a
 * default ad when that fails.
 */
package com.eldato.android.interstitial.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.mj.constants.Constants;
import com.eldato.android.interstitial.model.AdConfig;

import java.lang.reflect.Constructor;

public class InterstitialAd {
	Activity activity;
	AdConfig adConfig;
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this object; constructing it on a thread without a Looper throws.
	 */
	Handler handler = new Handler();
	
	public void show(Activity activity) {
		this.activity = activity;
		new Thread(new ShowAdRunnable(this, activity)).start();
	}
	
	/**
	 * The posted task uses the activity stored by the most recent show call.
	 */
	public final void loadAd() {
		handler.post(new LoadAdTask(this));
	}
	
	// Instantiates the adapter class named by the current affiliate via reflection.
	final IAdapter createAdapter() {
		IAdapter adapter;
		try {
			// asSubclass rejects classes that do not extend IAdapter; any failure here, including
			// a null current affiliate, ends in the catch and yields null.
			Class<? extends IAdapter> adapterClass = this.getClass().getClassLoader().loadClass(adConfig.getCurrentAffiliate().getClassName()).asSubclass(IAdapter.class);
			Constructor<? extends IAdapter> constructor = adapterClass.getConstructor(new Class[] {Object.class, Object.class});
			adapter = constructor.newInstance(activity, this); 
		} catch (Exception e) {
			Log.w(Constants.sdkVersionName,"获取广告配置信息出错,请求补余广告!");
			adapter = null;
		}
		return adapter;
	}
	
	public final AdConfig getAdConfig() {
		return adConfig;
	}
	
	static String readAppKey(Context context) {
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		// Stays empty when the package, the meta-data bundle or the key is missing; toString also
		// accepts non-string meta-data values.
		String appKey = "";
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            if (aBundle != null) {
            	Object value = aBundle.get("ELDATO_APPKEY");
            	if (value != null) {
            		appKey = value.toString();
            	}
            }
		} catch (NameNotFoundException e) {
			Log.i(Constants.sdkVersionName, "Could not read ELDATO_APPKEY meta-data from AndroidManifest.xml.");
		}
		return appKey;
	}
	
}
