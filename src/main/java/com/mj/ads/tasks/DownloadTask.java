/*
 * Downloads SDK updates for the layout's rations off the UI thread, posting ShowMessageTask
 * notices to the UI thread before and after. The download runs only while Settings reports the SDK
 * not ready. A successful download marks the runtime as needing an update.
 */
package com.mj.ads.tasks;

import android.app.Activity;
import android.content.Context;

import com.mj.config.RuntimeLoader;
import com.mj.config.Settings;
import com.mj.constants.UpdateManager;

final class DownloadTask implements Runnable {
    private DownloadClickListener owner;
    DownloadTask(DownloadClickListener listener) {
        owner = listener;
    }
    /** (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        Context context = (Context) owner.layout.activityRef.get();
        ((Activity) context).runOnUiThread(new ShowMessageTask(context, "下载中。。。"));
        boolean updated = false;
        // When the SDK is already ready, nothing is downloaded, but both notices are still shown.
        if (! Settings.getInstance().isSdkReady()) {
            updated = UpdateManager.downloadUpdates(owner.layout.rations, context, owner.layout.adConfig);
            if (updated) {
                Settings.getInstance().setSdkReady(false);
                RuntimeLoader.getInstance();
                RuntimeLoader.markNeedUpdate(context);
            }
        }

        ((Activity) context).runOnUiThread(new ShowMessageTask(context, "下载完毕"));

    }
}
