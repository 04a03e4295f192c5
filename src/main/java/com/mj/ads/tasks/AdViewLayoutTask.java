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

	public AdViewLayoutTask(MjLayout mjLayout, ViewGroup view, int adUnitId) {
		layout = mjLayout;
		container = view;
		layout.adType = 1;
	}

	public final void run() {
		/**
		 * 重新设置条幅的显示视图的大小
		 */
		AdViewLayoutTask task = this;
		ViewGroup viewGroup = container; // 广告控件视图
		int adType = layout. adType;
		task.layout.parentRef.get();
		RelativeLayout.LayoutParams layoutParams = null;
		/**
		 * 根据广告类型确定布局参数
		 */
		if (15 == adType || 23 == adType || 25 == adType) {
			layoutParams =
					new RelativeLayout.LayoutParams(task.layout. screenWidth, task. layout. adHeight);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(-1, -2);
		}
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		((Activity) task.layout.activityRef.get()).runOnUiThread(new AdViewInserter(viewGroup,
				layoutParams, task.layout));
	}


}
