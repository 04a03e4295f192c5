/*
 * Posted to the UI thread by startDownload and DownloadThread. It reads the view's shared totals
 * when it runs, so it shows the latest count, not the count at posting time.
 */
package com.mj.obj;

import com.mj.config.Settings;
import com.mj.constants.Constants;

/**
 * update the progress state
 * 更新下载进度条进度和数字百分比
 */
final class ProgressUpdater implements Runnable {
	
	ProgressUpdater(ApkDownloadView apkDownloadView, String url) {
		layout = apkDownloadView;
		this.url = url;
	}

	private ApkDownloadView layout;
	
	//下载的地址
	private final String url;

	@Override
	public final void run() {
		layout.progressBar.setMax(layout.totalSize);
		layout.progressBar.setProgress(layout.downloadedSize.get());
		// The percentage is truncated for display, so 400 of 1000 shows 40%. Only an exact 100f
		// sets levelFour. A totalSize of 0 gives NaN or infinity, never 100.
		float percent = layout.downloadedSize.get() * 1f / layout.totalSize * 100f;
		layout.percentText.setText((int) percent + "%");
		if (percent == 100f) {
			layout.updateParentTitle("立即安装");
			Settings.activeRequests.put(url, Constants.levelFour);
		}
	}
}
