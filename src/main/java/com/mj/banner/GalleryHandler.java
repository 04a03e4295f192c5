/*
 * Runs on the dialog's thread and acts on two codes: 1 drains pendingUrls by starting one
 * CachedBitmapTask per URL, 0 refreshes the shared gallery adapter once a bitmap is cached.
 */
package com.mj.banner;

import android.os.Handler;
import android.os.Message;

final class GalleryHandler extends Handler {
	private DetailDialog dialog;
	GalleryHandler(DetailDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		try {
			switch(msg.what) {
			case 1:
				// Holding the list's lock stops PreloadRunnable from adding a URL between the loop
				// and clear, which would drop that URL unloaded.
				synchronized(dialog.pendingUrls) {
				for(int i=0;i<dialog.pendingUrls.size();i++) {
					CachedBitmapTask task = new CachedBitmapTask(dialog);
					task.execute(new String[]{(String)dialog.pendingUrls.get(i)});
				}
				dialog.pendingUrls.clear();
				}
				break;
			case 0:
				DetailDialog.galleryAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
