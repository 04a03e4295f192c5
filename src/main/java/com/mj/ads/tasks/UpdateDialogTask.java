/*
 * Shows the update confirmation dialog on the UI thread with the URL-decoded updateTip as its
 * message; yes starts the download and no cancels the dialog.
 */
package com.mj.ads.tasks;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class UpdateDialogTask implements Runnable {
    private UpdateCheckTask task;
    UpdateDialogTask(UpdateCheckTask updateCheckTask) {
        task = updateCheckTask;
    }
    public final void run() {
        String title = task.config.updateTip;
        try {
            // Decoding turns "+" into spaces and %XX escapes into characters; a malformed escape
            // throws IllegalArgumentException out of run.
            title = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Activity context = (Activity) task.layout.activityRef.get();
        AlertDialog dialog =
                new AlertDialog.Builder(context).setIcon(android.R.drawable.btn_star)
                        .setTitle("更新提示").setMessage(title)
                        .setPositiveButton("是", new DownloadClickListener(task.layout))
                        .setNegativeButton("否", new CancelClickListener()).create();
        dialog.show();
    }
}
