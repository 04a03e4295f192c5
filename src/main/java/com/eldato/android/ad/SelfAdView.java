/*
 * Ad dialog that starts loading its own ad as soon as it is constructed and hosts the actions an
 * ad can trigger. The constructor sets up the layout, the flag and the apk folder, then starts
 * AdLoadTask. That task fills ad, adId, adLevel and adChannel and posts AdViewBuilder to handler.
 * Taps call performDownloadAction, openUrl or dialPhone. Downloads run on ApkDownloadTask threads
 * and report back through the same handler.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.session.tracking.StatTracker;

public class SelfAdView extends Dialog {
	Context context;
	/**
	 * True until the first click-tracking send; ClickTrackingTask and AdWebViewClient both check
	 * it and clear it.
	 */
	boolean trackPending;

	int adId, adLevel, adChannel;
	SelfAd ad;
	RelativeLayout layout;
	/**
	 * Created with the dialog, so it posts to the looper of the thread that built the dialog.
	 */
	Handler handler = new Handler();
	String apkDir;

	/**
	 * Reads the ELDATO_APPKEY meta-data value from the app's manifest. If the entry is absent or
	 * the package lookup fails, the initial value is returned unchanged.
	 */
	static String getAppKey(Activity activity) {
		String appkey = "";
		
		String pkName = activity.getPackageName();
		try{
			PackageManager pm = activity.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (null != metaData) {
				Object value = metaData.get("ELDATO_APPKEY");
				if (value != null) {
					appkey = value.toString();
				}
			}
		}catch(NameNotFoundException e){
			Log.w("EldatoSDK", "Eldato SDK getSDKKey Exception:"+e.getMessage());
       	}
		
		return appkey;
	}
	
	
	
	
	public SelfAdView(Context context) {
		super(context);
		this.context = context;
		// the app's own folder: no other app can place a package there
		this.apkDir = context.getExternalFilesDir(null) + "/apks/";
		this.trackPending = true;
		layout = new RelativeLayout(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A system-alert window type lets the dialog show over other apps and requires the
		// SYSTEM_ALERT_WINDOW permission.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// The ad load is started last, after every field it reads has been set.
		this.setCanceledOnTouchOutside(false);
		(new Thread(new AdLoadTask(this, context))).start(); //step 1
	}
	
	
	final void startDownload(String s) {
		Toast.makeText(this.context, "开始下载 ", Toast.LENGTH_LONG).show();
		// The folder is created before the thread starts because ApkDownloadTask opens its output
		// file there directly.
		new File(apkDir).mkdirs();
		new Thread(new ApkDownloadTask(this, s)).start();
	}
	
	/**
	 * Sends one GET and ignores the response. Connect and socket timeouts are 3 seconds each, any
	 * exception is swallowed, and the connection manager is shut down in every case. The call
	 * blocks the calling thread.
	 */
	public static void requestUrl(String url){
		HttpClient client = new DefaultHttpClient();
		try{
		HttpGet request = new HttpGet(url);
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 3000);
		client.execute(request);
		return ;}catch(Exception e){return 	;}
		finally{client.getConnectionManager().shutdown();}
	}
	
	
	void performDownloadAction(SelfAd itm) {
		try{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		boolean net=false;
		boolean wifi=false;
		if(cm.getActiveNetworkInfo()!=null){
			net=cm.getActiveNetworkInfo().isAvailable();
			wifi=cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
		}
		String path=apkDir + StatTracker.md5(itm.getUrl()) +".apk";
		if (!new File(apkDir).exists()){
			new File(apkDir).mkdirs();
		}
		// A cached file from an earlier download is installed right away, with no network check.
		if(new File(path).exists()){
			try {
				StatTracker.installApk(context,path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
		// Without an active, available network, only a short toast is shown.
		if(net==false){
			Toast.makeText(context, "网络有问题", Toast.LENGTH_SHORT).show();
			return;
		}
		// On a non-Wi-Fi network the user must confirm first: confirm starts the download, and
		// cancel just closes the dialog.
		if(!wifi){
        Dialog dialog = new AlertDialog.Builder(context)
               .setTitle("是否打开wifi")
               .setMessage("是否打开wifi连接？")
               .setPositiveButton("确认",new WifiConfirmListener(this,itm)).setNegativeButton("取消",new WifiCancelListener(this)).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
		}
		else{
		  startDownload(itm.getUrl());
		}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	void openUrl(SelfAd itm)
	{
		Uri uri = Uri.parse(itm.getUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(intent);
	}
	
	void dialPhone(SelfAd itm)
	{
		// The URL field holds the number, so a value of 12345 becomes tel:12345. ACTION_CALL dials
		// it directly and requires the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+itm.getUrl()));
		context.startActivity(intent);
		
	}
}
