package com.mj.ads.tasks;

import com.mj.constants.Constants;

import android.util.Log;

/**
 * 下一轮广告请求: 失败后换下一个配置, 成功后按周期重新请求
 */
final class NextRoundTask implements Runnable {
	private AdCallbackWatcher watcher;

	NextRoundTask(AdCallbackWatcher watcher) {
		this.watcher = watcher;
	}

	public final void run() {
		Log.d(Constants.sdkVersionName, "next round, fallback " + watcher.layout.fallbackEnabled);
		if (watcher.layout.fallbackEnabled) {
			watcher.layout.loadNextRation();
		} else {
			watcher.layout.handler.post(new AdRequestTask(watcher.layout));
		}
	}
}
