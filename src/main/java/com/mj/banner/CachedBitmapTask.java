/*
 * Background task that turns one image URL into a Bitmap for the detail gallery. It reads the
 * bytes from disk when ImageFileCache reports the file present, and fetches them over HTTP and
 * saves them otherwise. The result goes into DetailDialog.bitmapCache keyed by URL, then a what-0
 * message asks the dialog's uiHandler to redraw the gallery.
 */
package com.mj.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

final class CachedBitmapTask extends AsyncTask {
	private DetailDialog dialog;
	CachedBitmapTask(DetailDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
	
	private Bitmap loadBitmap(String... urls) {
		Bitmap bitmap = null;

		try {
			// Only the first URL is used; GalleryHandler always passes a one-element array.
			String url = urls[0];
			if (!ImageFileCache.isCached(url)) {
				HttpFetcher fetcher = new HttpFetcher();
				byte[] rawBytes = fetcher.fetch(dialog.context, url);
				bitmap = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);

				DetailDialog.bitmapCache.put(url, bitmap);
				// The bitmap is cached before the file is saved, so a failed save keeps the bitmap
				// in memory but skips the redraw message below.
				ImageFileCache.saveFile(url, rawBytes);
			} else {
				byte[] rawBytes = ImageFileCache.loadBytes(url);
				bitmap = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);

				DetailDialog.bitmapCache.put(url, bitmap);
			}
			
			Message msg = new Message();
			msg.what = 0;
			dialog.uiHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String[] urls = (String[]) params;
		return loadBitmap(urls);
	}
	
}
