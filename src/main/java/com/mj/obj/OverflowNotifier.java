package com.mj.obj;

/**
 * Shows the download state on the view's text.
 */
final class OverflowNotifier implements Runnable {

	private DownloadThread thread;

	OverflowNotifier(DownloadThread downloadThread) {
		thread = downloadThread;
	}

	@Override
	public final void run() {
		thread.layout.percentText.setText("下载异常");
	}
}
