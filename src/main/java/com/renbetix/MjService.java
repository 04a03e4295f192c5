package com.renbetix;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.device.Util;
import com.session.tracking.StatTracker;

import java.io.File;

/**
 * Downloads an advertised APK into the share dir and starts its install ("downloadurl" +
 * "app_name"), or dials a number ("tel").
 */
public class MjService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("tel")) {
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + intent.getStringExtra("tel")));
			call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(call);
			stopSelf(startId);
		} else if (intent != null && intent.hasExtra("downloadurl")) {
			new Thread(new ApkDownload(intent.getStringExtra("downloadurl"),
					intent.getStringExtra("app_name") + ".apk", startId)).start();
		}
		return START_NOT_STICKY;
	}

	private final class ApkDownload implements Runnable {
		private final String url;
		private final String fileName;
		private final int startId;

		ApkDownload(String url, String fileName, int startId) {
			this.url = url;
			this.fileName = fileName;
			this.startId = startId;
		}

		public final void run() {
			String shareDir = Settings.getInstance().getShareDir();
			new File(shareDir).mkdirs();
			try {
				Util.download(url, new File(shareDir, fileName));
				StatTracker.installCachedApk(MjService.this, fileName);
			} catch (Exception e) {
				Log.w(Constants.sdkVersionName, "download " + url + " failed: " + e);
			} finally {
				stopSelf(startId);
			}
		}
	}
}
