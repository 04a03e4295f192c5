/*
 * Shows one APK download as a horizontal progress bar with a centred percentage label, and holds
 * the state that the download runnables and threads share. The constructor builds both views and
 * derives the target file path. It then hands the view to a DownloadPreparer on a new thread.
 * startDownload fills taskList with byte-range segments, either planned from the server's content
 * length and stored through DownloadDao or reloaded from it. It then sets finished, which
 * DownloadStarter and DownloadRestarter poll before starting one DownloadThread per segment. Those
 * threads write into the file at filePath and add to downloadedSize.
 */
package com.mj.obj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbetix.MjLayout;
import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.database.DownloadDao;
import com.session.tracking.StatTracker;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义显示下载进度的视图
 */
public final class ApkDownloadView extends RelativeLayout {

	/**
	 * Taken from apkInfo. Used for the HTTP request in startDownload and as the key for
	 * Settings.activeRequests in the starter runnables.
	 */
	String url;

	ProgressBar progressBar;

	TextView percentText;

	Activity activity;

	ApkInfo apkInfo;

	/**
	 * Expected byte count. It is the content length on a fresh download, or the sum of the saved
	 * segment lengths on a resumed one.
	 */
	int totalSize;

	/**
	 * Bytes written across all segments. It is atomic because every DownloadThread adds to it
	 * while UI-thread runnables read it.
	 */
	AtomicInteger downloadedSize = new AtomicInteger();

	String filePath;

	/**
	 * 同时创建几条线程下载
	 */
	private int threadCount = 1;

	MjLayout mjLayout;

	/**
	 * Set at the end of startDownload on its success and failure paths alike, so pollers waiting
	 * on it never hang after a failed preparation.
	 */
	boolean finished = false;

	/**
	 * Null after a failed preparation, but emptied, not nulled, by DownloadThread.markFailed.
	 * DownloadStarter retries in both cases, while DownloadRestarter gives up on null.
	 */
	List taskList;

	/**
	 * DownloadThread instances started from taskList. restartDownload empties it before segments
	 * are planned again.
	 */
	List threads = new ArrayList();

	@SuppressWarnings("deprecation")
	public ApkDownloadView(Context context, ApkInfo apk, MjLayout mj) {
		super(context);
		mjLayout = mj;
		// The bar fills the width, and its height is 50 passed through StatTracker.scale with
		// Settings.ratio.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				StatTracker.scale(50, Settings.ratio));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(layoutParams);
		percentText = new TextView(context);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		percentText.setLayoutParams(textLayoutParams);
		percentText.setTextSize(15);
		percentText.setGravity(Gravity.CENTER);
		percentText.setTextColor(Color.parseColor("#3e7bcc"));
		addView(progressBar);
		addView(percentText);
		// The context must be an Activity, because every progress and notifier runnable is posted
		// through activity.runOnUiThread. Any other context fails this cast.
		activity = (Activity) context;
		apkInfo = apk;
		url = apkInfo.getDownloadUrl();
		File shareDir = new File(Settings.getInstance().getShareDir());
		if (!shareDir.exists()) {
			shareDir.mkdirs();
		}
		// The file name is concatenated straight onto getShareDir(). For example, package a.b at
		// version 7 yields the share dir followed by a.b7.apk.
		filePath = Settings.getInstance().getShareDir() + apkInfo.getPackageName()
				+ apkInfo.getVersionCode() + ".apk";
		new Thread(new DownloadPreparer(this)).start();
		
	}

	/**
	 * The new-URL branch opens a network connection, so callers run this on a background thread
	 * (DownloadPreparer's thread or DownloadRestarter's).
	 */
	public final void startDownload(String url) {
		finished = false;
		totalSize = 0;
		downloadedSize.set(0);

		if (DownloadDao.getInstance().isNewUrl(url)) {
			HttpURLConnection httpConn = null;
			RandomAccessFile accessFile = null;
			try {
				httpConn = (HttpURLConnection) new URL(this.url).openConnection();
				httpConn.setConnectTimeout(10000);
				httpConn.setRequestMethod("GET");
				// getContentLength gives -1 when the server sends no length. Segments need a known
				// size, so that case is turned into a failure.
				totalSize = httpConn.getContentLength();
				Log.d(Constants.sdkVersionName, "get filesize is " + totalSize);
				if (totalSize <= 0) {
					// 没有文件大小无法分段下载
					throw new IOException("no content length: " + totalSize);
				}

				File file = new File(filePath);
				if (!file.exists()) {
					file.createNewFile();
				}

				// setLength preallocates the full size so each segment can later seek to its own
				// offset and write there.
				accessFile = new RandomAccessFile(file, "rwd");
				accessFile.setLength(totalSize);
			} catch (Exception e) {
				// 准备失败：不保存分段，下次重新准备
				e.printStackTrace();
				taskList = null;
				activity.runOnUiThread(new FailureNotifier(this));
				finished = true;
				return;
			} finally {
				try {
					if (accessFile != null) {
						accessFile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			// Worked example with totalSize 1000 and threadCount 3: block is 333, giving 0-332 and
			// 333-665, and the last segment 666-999 takes the remainder. With threadCount 1 the
			// loop is skipped and one segment covers 0-999.
			int block = totalSize / threadCount;
			taskList = new ArrayList();
			for (int threadId = 0; threadId < threadCount - 1; threadId++) {
				DownloadInfo downloadInfo = new DownloadInfo(threadId, threadId
						* block, (threadId + 1) * block - 1, 0, url);
				taskList.add(downloadInfo);
			}
			DownloadInfo downloadInfo = new DownloadInfo(threadCount - 1,
					(threadCount - 1) * block, totalSize - 1, 0, url);
			taskList.add(downloadInfo);
			DownloadDao.getInstance().insertThreads(taskList);
		} else {
			//不是初次下载
			taskList = DownloadDao.getInstance().getThreads(url);
			Log.d(Constants.sdkVersionName, "not isFirst size=" + taskList.size());
			for (Iterator iterator = taskList.iterator(); iterator.hasNext();) {
				DownloadInfo info = (DownloadInfo) iterator.next();
				// Each saved segment adds its completeSize to downloadedSize and its inclusive
				// length end-start+1 to totalSize. For example, 0-999 with 400 done gives 400 of
				// 1000.
				downloadedSize.addAndGet(info.getCompleteSize());
				totalSize += info.getEndPos() - info.getStartPos() + 1;
			}
		}
		// Posted before finished is set, so a resumed download shows its saved percentage
		// immediately.
		activity.runOnUiThread(new ProgressUpdater(this, url));
		finished = true;
	}

	public final void startDownloadThread() {
		// Only launches DownloadStarter. It relies on startDownload having been run elsewhere,
		// since the starter waits for finished.
		new Thread(new DownloadStarter(this)).start();
	}

	protected final void restartDownload() {
		threads.clear();
		
		startDownload(url);
	}

	/**
	 * Complete when the counted bytes equal the expected total and the file exists. A zero total
	 * with nothing counted also passes if the file is present.
	 */
	public final boolean isDownloadComplete() {
		if (totalSize == downloadedSize.get() && new File(filePath).exists()) {
			return true;
		}
		return false;
	}

	// 只查询父视图，标题暂未使用
	void updateParentTitle(String title) {
		if (getParent() != null) {
			getParent();
		}
	}

}
