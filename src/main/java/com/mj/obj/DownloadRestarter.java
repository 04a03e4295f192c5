/*
 * Replans or reloads the segments by calling restartDownload on its own thread, then polls
 * finished once a second. Afterwards it starts one DownloadThread per segment and records each in
 * view.threads.
 */
package com.mj.obj;

import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.device.UpdateChecker;

import java.util.Iterator;

final class DownloadRestarter implements Runnable {
	private ApkDownloadView view;

	DownloadRestarter(ApkDownloadView apkDownloadView) {
		view = apkDownloadView;
	}

	@Override
	public final void run() {
		try {
			view.restartDownload();
			while (true) {
				if (view.finished == true) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (view.finished == true) {
					break;
				}

			}
			if (null != view.taskList && !view.taskList.isEmpty()) {
				Settings.activeRequests.put(view.url, Constants.levelOne);
				for (Iterator iterator = view.taskList.iterator(); iterator
						.hasNext();) {
					DownloadInfo info = (DownloadInfo) iterator.next();
					DownloadThread thread = new DownloadThread(view,
							info.getThreadId(), info.getStartPos(),
							info.getEndPos(), info.getCompleteSize(),
							info.getUrl());
					thread.start();
					view.threads.add(thread);
				}
			} else if (view.taskList != null) {
				Settings.activeRequests.put(view.url, Constants.levelOne);
				new Thread(new DownloadRestarter(view)).start();
				return;
			}
		} catch (Exception e) {
			// Failures are passed to reportCrash rather than escaping the thread.
			UpdateChecker.reportCrash("download apk failed", e);
		}

	}
}
