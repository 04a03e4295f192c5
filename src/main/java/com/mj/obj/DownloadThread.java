/*
 * Downloads one byte range of the APK into the shared file and settles the outcome of the whole
 * download. The thread asks for its remaining range with an HTTP Range header and writes at the
 * matching file offset. After every buffer it adds to the view's downloadedSize and posts a
 * ProgressUpdater. When downloadedSize equals totalSize after the loop, the file's MD5 is checked,
 * and the thread either posts InstallNotifier or deletes the file and the saved segments. Overflow
 * and exceptions go through markFailed, and the segment's progress is saved through DownloadDao so
 * a later startDownload can resume.
 */
package com.mj.obj;

import android.util.Log;

import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.database.DownloadDao;
import com.mj.device.PingScheduler;
import com.mj.device.UpdateChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public final class DownloadThread extends Thread {
	
	private int threadId;
	
	private int startPos;
	
	private int endPos;
	
	private int completeSize;
	
	private String url;
	
	ApkDownloadView layout;
	
	public DownloadThread(ApkDownloadView apkDownloadView, int threadId, int startPos, int endPos, 
			int completeSize, String url) {
		layout = apkDownloadView;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	@Override
	public final String toString() {
		return "DownloadThread [threadId=" + threadId + ", startPos=" + startPos
				+ ", endPos=" + endPos + ", compeleteSize=" + completeSize + ", urlstr=" + url + "]";
	}

	/** 下载方法 */
	@Override
	public final void run() {
		RandomAccessFile threadfile = null;
		InputStream inStream = null;
		HttpURLConnection http = null;
		try {
			PingScheduler.sendPingWithExtras(layout.mjLayout,
					Constants.codeSix, String.valueOf(layout.apkInfo.getVersionCode()), String.valueOf(layout.apkInfo.getMd5()));
			http = (HttpURLConnection) new URL(url).openConnection();
			http.setConnectTimeout(10000);
			http.setReadTimeout(10000);
			http.setRequestMethod("GET");
			// Resumes inside the segment. For example, startPos 0, completeSize 400 and endPos 999
			// request bytes=400-999 and seek to offset 400.
			http.setRequestProperty("Range", "bytes=" + (startPos + completeSize)
					+ "-" + endPos);
			threadfile = new RandomAccessFile(layout.filePath, "rwd");
			threadfile.seek(startPos + completeSize);

			inStream = http.getInputStream();
			layout.activity.runOnUiThread(new DownloadStartNotifier(this));
			byte[] b = new byte[4 * 1024];
			int len = 0;
			Log.d(Constants.sdkVersionName, "compeleteSize: " + completeSize);
			while ((len = inStream.read(b)) != -1) {
				//在文件中写入数据
				threadfile.write(b, 0, len);
				completeSize += len;
				layout.downloadedSize.addAndGet(len);
				
				// The entry must exist, otherwise the unboxing throws and the thread fails through
				// the catch block. On levelTwo, progress is saved and the thread blocks in wait()
				// on itself until something notifies this DownloadThread.
				if (((Integer) Settings.activeRequests.get(url)).intValue() == Constants.levelTwo) {
					DownloadDao.getInstance().updateProgress(threadId, completeSize, url);
					synchronized (this) {
                        wait();
                    }
				}
				
				// If the shared count passes totalSize, the bytes no longer fit the planned
				// segments. Saved segments are then dropped so the next run plans afresh.
				if (layout.downloadedSize.get() <= layout.totalSize) {
					layout.activity.runOnUiThread(new ProgressUpdater(layout, url));
				} else {
					//下载出现异常
					markFailed();
					DownloadDao.getInstance().deleteByUrl(url);
					StringBuilder bui = new StringBuilder();
					bui.append("异常下载信息\n： ").append(toString());
					bui.append(new StringBuilder("downLoadFileSize: ")
							.append(layout.downloadedSize).toString());
					bui.append(new StringBuilder("filesize: ")
							.append(layout.totalSize).toString());
					Log.d(Constants.sdkVersionName, bui.toString());
					layout.activity.runOnUiThread(new OverflowNotifier(this));
					break;
				}
			}
			// Runs after both normal end of stream and the overflow break.
			DownloadDao.getInstance().updateProgress(threadId, completeSize, url);
			// Threads whose bytes leave the total short just exit. Only one that observes the full
			// count hashes the file.
			if (layout.downloadedSize.get() == layout.totalSize) {
				if (!matchesMd5(layout.filePath, layout.apkInfo.getMd5())) {
					markFailed();
					DownloadDao.getInstance().deleteByUrl(url);
					new File(layout.filePath).delete();
				} else {
					Settings.activeRequests.put(url,
							Constants.levelFour);
					PingScheduler.sendPingWithExtras(layout.mjLayout,
							Constants.codeEight, String.valueOf(layout.apkInfo.getVersionCode()), String.valueOf(layout.apkInfo.getMd5()));
					layout.activity.runOnUiThread(new InstallNotifier(this));
				}
			}
		} catch (Exception e) {
			markFailed();
			// Progress is saved even on errors, so a resumed run continues from completeSize
			// instead of the segment start.
			DownloadDao.getInstance().updateProgress(threadId, completeSize, url);
			StringBuilder bui = new StringBuilder();
			bui.append("E异常下载信息\n： ").append(toString());
			bui.append(new StringBuilder("downLoadFileSize: ").append(layout.downloadedSize).toString());
			bui.append(new StringBuilder("filesize: ").append(layout.totalSize).toString());
			Log.d(Constants.sdkVersionName, bui.toString());
			UpdateChecker.reportCrash("download apk with exception", e);
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (threadfile != null) {
					threadfile.close();
				}
				if (http != null) {
					http.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null or blank expected value passes without hashing. Otherwise the file is hashed in 8 KB
	 * chunks and rendered as two-digit hex per byte, for example 0x0a becomes 0a through the zero
	 * pad. The result is compared with the trimmed expected value, ignoring case.
	 */
	private static boolean matchesMd5(String path, String expected) throws Exception {
		if (expected == null || expected.trim().length() == 0) {
			return true;
		}
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try {
			byte[] buf = new byte[8 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				digest.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] hash = digest.digest();
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < hash.length; i++) {
			String h = Integer.toHexString(hash[i] & 0xff);
			if (h.length() < 2) {
				hex.append('0');
			}
			hex.append(h);
		}
		return hex.toString().equalsIgnoreCase(expected.trim());
	}
	
	/**
	 * Clears the shared segment list, marks the URL levelThree, posts FailureNotifier on the UI
	 * thread and sends a codeSeven ping with the version code and md5.
	 */
	private void markFailed() {
		if (layout.taskList != null) {
			layout.taskList.clear();
		}
		Settings.activeRequests.put(url, Constants.levelThree);
		layout.activity.runOnUiThread(new FailureNotifier(this));
		PingScheduler
				.sendPingWithExtras(layout.mjLayout, Constants.codeSeven,
						String.valueOf(layout.apkInfo.getVersionCode()),
						String.valueOf(layout.apkInfo.getMd5()));
	}
	
}
