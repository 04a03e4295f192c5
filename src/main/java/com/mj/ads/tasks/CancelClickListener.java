/*
 * Negative-button handler for the update dialog that logs the press and cancels the dialog, which
 * triggers any cancel listener set on it.
 */
package com.mj.ads.tasks;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

public final class CancelClickListener implements OnClickListener {
        public CancelClickListener(){}
        public final void onClick(DialogInterface dialog, int which) {
            Log.d("====","IsNegativeButton");

            dialog.cancel();

        }

        }
