package com.renbetix;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.session.tracking.StatTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(new File(shareDir, fileName));
				try {
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				StatTracker.installCachedApk(MjService.this, fileName);
			} catch (Exception e) {
				Log.w(Constants.sdkVersionName, "download " + url + " failed: " + e);
			} finally {
				stopSelf(startId);
			}
		}
	}
}
