/*
 * Runs on the view's handler after a successful download. It shows a long toast with the file
 * path, asks StatTracker to install the APK, then cancels all notifications this app has posted.
 */
package com.eldato.android.ad;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import com.session.tracking.StatTracker;

final class DownloadCompleteTask implements Runnable {
	public DownloadCompleteTask(ApkDownloadTask task, String fullFileName) {
		this.task = task;
		this.apkPath = fullFileName;
	}

	private ApkDownloadTask task;
	private final String apkPath;

	public void run() {
		Toast.makeText(
				this.task.view.context,
				"下载完毕 "
						+ this.apkPath,
				Toast.LENGTH_LONG).show();
		StatTracker.installApk(this.task.view.context, this.apkPath);
		NotificationManager notificationManager = (NotificationManager) task.view.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
