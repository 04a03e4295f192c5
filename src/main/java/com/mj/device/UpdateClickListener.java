/*
 * Handles the update button: hides it, shows the shared download view, and then either dismisses
 * the dialog and installs an APK that was already downloaded, or starts the download.
 */
package com.mj.device;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.session.tracking.StatTracker;

final
class UpdateClickListener implements OnClickListener
{
	private final Button button;
	private final Dialog dialog;
	private final Activity activity;
	
	UpdateClickListener(Button button, Dialog dialog, Activity activity) {
		this.button = button;
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.button.setVisibility(View.GONE);
		UpdateChecker.downloadView.setVisibility(View.VISIBLE);

		if (UpdateChecker.downloadView.isDownloadComplete()) {
			dialog.dismiss();
			// 存在下载好的，优先于重新下载
			StatTracker.installCachedApk(activity, 
					UpdateChecker.updateInfo.getPackageName() + UpdateChecker.updateInfo.getVersionCode() + ".apk");
		}
		else
			UpdateChecker.downloadView.startDownloadThread();
	}

}
