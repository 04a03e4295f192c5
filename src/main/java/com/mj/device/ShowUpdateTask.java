/*
 * Builds and shows the update dialog for the current activity: a black RelativeLayout holding the
 * HTML message from UpdateChecker.updateInfo, an update button, and a hidden download view placed
 * below the message. The download view is kept per download URL in Settings.pendingRequests, so a
 * download started from an earlier dialog keeps its state when a new dialog opens. The button's
 * UpdateClickListener then swaps the button for that view. UpdateChecker.checkUpdate posts this
 * task with runOnUiThread because it creates views, and it needs updateInfo to be non-null.
 */
package com.mj.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.renbetix.MjLayout;
import com.mj.config.Settings;
import com.mj.obj.ApkDownloadView;
import com.session.tracking.StatTracker;

/**
 * 显示升级对话框的任务类
 */
final
class ShowUpdateTask implements Runnable
{
	private final Activity activity;
	private final MjLayout layout;

	ShowUpdateTask(Activity activity, MjLayout layout)
	{
		this.activity = activity;
		this.layout = layout;
	}
	
	@Override
	public final void run() {

		// Html.fromHtml turns the two <br/> tags into line breaks, so the app name line and the
		// changelog are separated by a blank line.
		String message = UpdateChecker.updateInfo.getAppName()
		+ "升级啦<br/><br/>" + UpdateChecker.updateInfo.getChangelog();

		// 主视图
		RelativeLayout rootLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams textviewParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textviewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// Margins go through StatTracker.scale with Settings.ratio, so they are not fixed pixel
		// values.
		textviewParams.leftMargin = StatTracker.scale(20, Settings.ratio);
		textviewParams.topMargin = StatTracker.scale(10, Settings.ratio);
		// The same params object is reused for the message view below, so the root and the message
		// get the same left and top margins.
		rootLayout.setLayoutParams(textviewParams);
		rootLayout.setBackgroundColor(Color.BLACK);
		
		// 提示消息
		TextView msgTextView = new TextView(activity);
		// The button's BELOW rule refers to id 1, so changing this id means changing that rule
		// too.
		msgTextView.setId(1);
		msgTextView.setLayoutParams(textviewParams);
		msgTextView.setTextSize(15.0F);
		msgTextView.setTextColor(Color.WHITE);
		msgTextView.setText(Html.fromHtml(message));
		rootLayout.addView(msgTextView);
		
		// 确认Button
		RelativeLayout.LayoutParams buttonParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.BELOW, 1);
		buttonParams.leftMargin = StatTracker.scale(10, Settings.ratio);
		buttonParams.rightMargin = StatTracker.scale(10, Settings.ratio);
		buttonParams.topMargin = StatTracker.scale(30, Settings.ratio);
		Button updateNowButton = new Button(activity);
		updateNowButton.setLayoutParams(buttonParams);
		updateNowButton.setText("马上更新");
		updateNowButton.setVisibility(View.VISIBLE);
		rootLayout.addView(updateNowButton);
		
		// 下载进度
		UpdateChecker.downloadView = (ApkDownloadView) Settings.pendingRequests.get(UpdateChecker.updateInfo.getDownloadUrl());
		if (UpdateChecker.downloadView == null)
		{
			UpdateChecker.downloadView = new ApkDownloadView(this.activity, UpdateChecker.updateInfo, this.layout);
			Settings.pendingRequests.put(UpdateChecker.updateInfo.getDownloadUrl(), UpdateChecker.downloadView);
		}
		else
		{
			// A view can only have one parent, so it is detached from the earlier dialog's layout
			// before addView; otherwise addView would throw IllegalStateException.
			RelativeLayout parent = (RelativeLayout) UpdateChecker.downloadView.getParent();
			if (parent != null)
				parent.removeView(UpdateChecker.downloadView);
		}
		
		UpdateChecker.downloadView.setId(3);
		// Shares the button's params, so it takes the same place under the message and starts out
		// GONE until the button is clicked.
		UpdateChecker.downloadView.setLayoutParams(buttonParams);
		UpdateChecker.downloadView.setVisibility(View.GONE);
		rootLayout.addView(UpdateChecker.downloadView);
		
		
		Dialog dialog = new AlertDialog.Builder(activity).setView(
				rootLayout).create();
		// The listener is attached after create() because it needs the dialog in order to dismiss
		// it.
		updateNowButton.setOnClickListener(new UpdateClickListener(updateNowButton, dialog, activity));
		dialog.show();
	}

}
