package com.mj.obj;

/**
 * Takes the size and the ranges of the download off the UI thread.
 */
final class DownloadPreparer implements Runnable {

	private ApkDownloadView layout;

	DownloadPreparer(ApkDownloadView apkDownloadView) {
		layout = apkDownloadView;
	}

	@Override
	public final void run() {
		layout.startDownload(layout.url);
	}
}
