/*
 * Runs on the UI thread after the MD5 check passes. It shows a long toast with the app name, then
 * passes the cached file name (package name plus version code plus .apk) to
 * StatTracker.installCachedApk.
 */
package com.mj.obj;

import android.widget.Toast;

import com.session.tracking.StatTracker;

/**
 * 安装包下载完成后安装APP
 */
final class InstallNotifier implements Runnable {
	
	private DownloadThread thread;
	
	InstallNotifier(DownloadThread downloadThread) {
		thread = downloadThread;
	}

	@Override
	public final void run() {
		thread.layout.updateParentTitle("立即安装");
		Toast.makeText(thread.layout.activity, thread.layout.apkInfo.getAppName()+" 下载完成", Toast.LENGTH_LONG).show();
		StatTracker.installCachedApk(thread.layout.activity, thread.layout.apkInfo.getPackageName()+thread.layout.apkInfo.getVersionCode()+".apk");
	}
	
}
