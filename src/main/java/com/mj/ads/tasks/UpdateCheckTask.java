/*
 * Decides how SDK updates are fetched for the layout's updatable rations. When adConfig.askUpdate
 * is 1, it asks the user through UpdateDialogTask on the UI thread, and that dialog's yes button
 * leads to DownloadTask. Otherwise it downloads at once on the calling thread. config is copied
 * from the layout at run time and is later read by UpdateDialogTask.
 */
package com.mj.ads.tasks;

import android.app.Activity;
import android.content.Context;

import com.renbetix.MjLayout;
import com.mj.config.RuntimeLoader;
import com.mj.config.Settings;
import com.mj.constants.UpdateManager;
import com.mj.obj.StyleConfig;

import java.util.List;

/**
 * 检查SDK是否有更新，如有更新，则下载，然后通知更新器更新
 * 
 * @see RuntimeLoader
 */
public final class UpdateCheckTask implements Runnable {
    MjLayout layout;

    public UpdateCheckTask(MjLayout layout) {
        this.layout = layout;
    }

    private List adList;
    StyleConfig config;

    public final void run() {
        if (layout != null) {
            adList = layout.rations;
            config = layout.adConfig;
            Context context = (Context) layout.activityRef.get();
            boolean updated = false;
            if (config.askUpdate == 1) {
                ((Activity) layout.activityRef.get()).runOnUiThread(new UpdateDialogTask(UpdateCheckTask.this));
            } else {
                // The download is skipped when the SDK is already ready; a successful one flags
                // the runtime for update, mirroring DownloadTask.
                if (!Settings.getInstance().isSdkReady()) {
                    updated = UpdateManager.downloadUpdates(adList, context, config);
                    if (updated) {
                        Settings.getInstance().setSdkReady(false);
                        RuntimeLoader.getInstance();
                        RuntimeLoader.markNeedUpdate(context);
                    }
                }

            }
        }
    }
}
