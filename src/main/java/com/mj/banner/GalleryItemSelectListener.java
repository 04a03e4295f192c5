/*
 * Records the newly selected gallery position on the dialog and starts a PreloadRunnable thread
 * for it; a cleared selection does nothing.
 */
package com.mj.banner;

import android.view.View;
import android.widget.AdapterView;

final class GalleryItemSelectListener implements AdapterView.OnItemSelectedListener {
	private DetailDialog dialog;
	GalleryItemSelectListener(DetailDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onItemSelected(AdapterView<?> adapter, View view,
			int index, long id) {
		// preload images
		dialog.selectedIndex = index;
		// One thread per selection; earlier threads see the changed index after their delay and
		// quit.
		new Thread(new PreloadRunnable(dialog)).start();
	}
	public final void onNothingSelected(AdapterView<?> adapter) {
	}
}
