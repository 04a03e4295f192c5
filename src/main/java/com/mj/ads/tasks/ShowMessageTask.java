package com.mj.ads.tasks;

import android.content.Context;
import android.widget.Toast;

final class ShowMessageTask implements Runnable {
	private Context context;
	private String message;

	ShowMessageTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public final void run() {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
