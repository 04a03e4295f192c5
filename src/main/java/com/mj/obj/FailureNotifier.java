package com.mj.obj;

/**
 * Shows the download state on the view's text.
 */
final class FailureNotifier implements Runnable {

	private ApkDownloadView view;

	FailureNotifier(DownloadThread downloadThread) {
		this(downloadThread.layout);
	}

	FailureNotifier(ApkDownloadView apkDownloadView) {
		view = apkDownloadView;
	}

	@Override
	public final void run() {
		view.percentText.setText("下载失败");
	}
}
