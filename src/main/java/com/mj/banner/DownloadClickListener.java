/*
 * Footer-button handler that starts MjService with the dialog's download URL under downloadurl and
 * its app name under app_name, reading both fields at click time.
 */
package com.mj.banner;

import android.content.Intent;
import android.view.View;

import com.renbetix.MjService;

final class DownloadClickListener implements View.OnClickListener {
	private DetailDialog dialog;
	DownloadClickListener(DetailDialog dialog) {
		this.dialog = dialog;
	}
	
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(dialog.context, MjService.class);
        intent.putExtra("downloadurl", dialog.downloadUrl);
        intent.putExtra("app_name", dialog.appName);
        dialog.context.startService(intent);
	}
}
