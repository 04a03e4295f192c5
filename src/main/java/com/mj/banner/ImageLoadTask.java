/*
 * Background task that loads one bitmap from the first URL with StatTracker.loadBitmap and, back
 * on the UI thread, sets it on the view given through setImageView. setImageView must come before
 * execute, and a failed load is logged and sets a null bitmap on the view.
 */
package com.mj.banner;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.session.tracking.StatTracker;

public final class ImageLoadTask extends AsyncTask {
	private ImageView imageView;

	public final void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	private static Bitmap decodeBitmap(String... urls) {
		Bitmap bitmap = null;

		try {
			bitmap = StatTracker.loadBitmap(urls[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bmp = (Bitmap) result;

		if (imageView != null) {
			imageView.setImageBitmap(bmp);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String[] urls = (String[]) params;
		return decodeBitmap(urls);
	}
}
