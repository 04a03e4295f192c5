/*
 * Debounces gallery selection: it waits one second, quits if the selection has moved, then queues
 * the selected URL and its neighbours into pendingUrls and posts what 1 so GalleryHandler starts
 * loading them.
 */
package com.mj.banner;

import android.os.Message;

final class PreloadRunnable implements Runnable {
	private DetailDialog dialog;
	PreloadRunnable(DetailDialog dialog) {
		this.dialog = dialog;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final void run() {
		try {
			int selected = dialog.selectedIndex;
			Thread.sleep(1000);
			if(selected != dialog.selectedIndex) {
				return;
			}
			dialog.pendingUrls.add(dialog.imageUrls.get(selected));
			// Neighbours past either end are skipped: with 5 URLs and index 4, only indices 4 and
			// 3 are queued.
			if(selected != 0 && dialog.imageUrls.get(selected-1) != null) {
				dialog.pendingUrls.add(dialog.imageUrls.get(selected-1));
			}
			if(selected != (dialog.imageUrls.size()-1) && dialog.imageUrls.get(selected+1) != null) {
				dialog.pendingUrls.add(dialog.imageUrls.get(selected+1));
			}
			Message msg = new Message();
			msg.what = 1;
			dialog.uiHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
