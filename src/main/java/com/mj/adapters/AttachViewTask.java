package com.mj.adapters;

import android.view.ViewGroup;

/**
 * Puts the host's ad view into the banner on the UI thread.
 */
final class AttachViewTask implements Runnable {
	private CustomizedAdapter adapter;
	private ViewGroup view;

	AttachViewTask(CustomizedAdapter adapter, ViewGroup view) {
		this.adapter = adapter;
		this.view = view;
	}

	public final void run() {
		adapter.triggerAdInHandler(view);
	}
}
