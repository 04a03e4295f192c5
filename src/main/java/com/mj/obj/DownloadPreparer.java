package com.mj.obj;

/**
 * Takes the size and the ranges of the download off the UI thread.
 */
final class DownloadPreparer implements Runnable {

	private ApkDownloadView view;

	DownloadPreparer(ApkDownloadView apkDownloadView) {
		view = apkDownloadView;
	}

	@Override
	public final void run() {
		view.startDownload(view.url);
	}
}
