package com.mj.device;

import android.os.Build;

import com.mj.constants.Constants;

import org.json.JSONObject;

/**
 * Posts a crash report to the ad server.
 */
final class ErrorReportTask implements Runnable {
	private final String className;
	private final Throwable throwable;

	ErrorReportTask(String className, Throwable throwable) {
		this.className = className;
		this.throwable = throwable;
	}

	public final void run() {
		try {
			JSONObject data = new JSONObject();
			data.put("status", "4");
			data.put("name", className);
			data.put("trace", UpdateChecker.stackTraceToString(throwable));
			data.put(Constants.keyPackage, UpdateChecker.appContext.getPackageName());
			data.put("k", UpdateChecker.appKey);
			data.put(Constants.keyManufacturer, UpdateChecker.manufacturer);
			data.put(Constants.keyOs, Build.VERSION.RELEASE);
			data.put(Constants.keyVersion, Constants.sdkVersionName);
			Util.postToServer(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
