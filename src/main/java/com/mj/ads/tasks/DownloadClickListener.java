/*
 * Positive-button handler for the update dialog that runs DownloadTask on a new thread, keeping
 * the download off the UI thread that delivers clicks.
 */
package com.mj.ads.tasks;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.renbetix.MjLayout;

public final class DownloadClickListener implements OnClickListener {
        MjLayout layout;
        public DownloadClickListener(MjLayout mjLayout) {
            layout = mjLayout;
        }
        public final void onClick(DialogInterface dialog, int which) {

            new Thread(new DownloadTask(this)).start();

        }
    }
