package com.mj.obj;

/**
 * Shows the download state on the view's text.
 */
final class FailureNotifier implements Runnable {

	private DownloadThread thread;

	FailureNotifier(DownloadThread downloadThread) {
		thread = downloadThread;
	}

	@Override
	public final void run() {
		thread.layout.percentText.setText("下载失败");
	}
}
