/*
 * Runs on the view's handler after any download error and only shows a long failure toast.
 */
package com.eldato.android.ad;

import android.widget.Toast;

final class DownloadFailedTask implements Runnable {
	public DownloadFailedTask(ApkDownloadTask task) {
		this.task = task;
	}

	private ApkDownloadTask task;

	public void run() {
		Toast.makeText(this.task.view.context,
				"下载失败 ",
				Toast.LENGTH_LONG).show();
	}
}
