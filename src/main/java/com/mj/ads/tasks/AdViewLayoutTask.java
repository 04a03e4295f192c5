/*
 * Builds centered layout params for the ad container and hands the container to AdViewInserter on
 * the activity's UI thread. Types 15, 23 and 25 get a fixed screenWidth by adHeight box, and every
 * other type fills the width and wraps its height.
 */
package com.mj.ads.tasks;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renbetix.MjLayout;

/**
 * 对广告视图进行排版
 */
public final class AdViewLayoutTask implements Runnable {

	private MjLayout layout;

	private ViewGroup container;

	public AdViewLayoutTask(MjLayout mjLayout, ViewGroup view, int adType) {
		layout = mjLayout;
		container = view;
		layout.adType = 1;
	}

	public final void run() {
		/**
		 * 重新设置条幅的显示视图的大小
		 */
		int adType = layout. adType;
		layout.parentRef.get();
		RelativeLayout.LayoutParams layoutParams = null;
		/**
		 * 根据广告类型确定布局参数
		 */
		if (15 == adType || 23 == adType || 25 == adType) {
			layoutParams =
					new RelativeLayout.LayoutParams(layout.screenWidth, layout.adHeight);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// Centering applies to both sizing cases.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		((Activity) layout.activityRef.get()).runOnUiThread(new AdViewInserter(container,
				layoutParams, layout));
	}


}
