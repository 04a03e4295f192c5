/*
 * Downloads one APK URL on a worker thread into the view's apk folder, then posts a completion
 * task or a failure task back to the view's handler.
 */
package com.eldato.android.ad;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.session.tracking.StatTracker;

final class ApkDownloadTask implements Runnable {
	private final String url;
	final SelfAdView view;

	ApkDownloadTask(SelfAdView adview, String url) {
		this.view = adview;
		this.url = url;
	}

	@SuppressWarnings("deprecation")
	public void run() {
		// Free space is only computed and logged; it does not stop the download.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize());
		Log.d("MB", String.valueOf(sdFreeMB / 1.0485783E07));
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			// Naming the file by the md5 of the URL matches performDownloadAction, so a finished
			// file is found there and installed without another download.
			String fullFileName = view.apkDir + StatTracker.md5(url) + ".apk";
			fos = new FileOutputStream(new File(fullFileName));
		
			URL uri = new URL(this.url);
			conn = (HttpURLConnection) uri
					.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream inStream = conn.getInputStream();
			// Data is copied in 4096-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4096];
			int count = 0;
			// 读取网络数据，并写入本地文件
			while ((count = inStream.read(buffer)) > 0)
				fos.write(buffer, 0, count);
			fos.close();
			// The handler belongs to the view's thread, so the toast and the install run there
			// rather than on this worker.
			this.view.handler.post(new DownloadCompleteTask(this, fullFileName));
			return;
		} catch (Exception e) {
			// Any exception, from opening the file to a read timeout, ends in the failure toast.
			this.view.handler.post(new DownloadFailedTask(this));
			return;
		} finally {
			// Closing a FileOutputStream a second time after the success path's close is harmless,
			// and the connection is released whenever it was opened.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
