package com.mj.obj;

/**
 * Shows the download state on the view's text.
 */
final class DownloadStartNotifier implements Runnable {

	private DownloadThread thread;

	DownloadStartNotifier(DownloadThread downloadThread) {
		thread = downloadThread;
	}

	@Override
	public final void run() {
		thread.layout.percentText.setText("开始下载");
	}
}
