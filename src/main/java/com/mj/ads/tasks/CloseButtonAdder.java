/*
 * Adds the layout's close button at the right edge, vertically centered, in the ad view's
 * grandparent, but only when Settings auto refresh is on.
 */
package com.mj.ads.tasks;

import android.widget.RelativeLayout;

import com.renbetix.MjLayout;
import com.mj.config.Settings;

/**
 * 在广告视图的父布局右侧添加关闭按钮
 */
public final class CloseButtonAdder implements Runnable {
    private MjLayout layout;

    public CloseButtonAdder(MjLayout mjLayout) {
        layout = mjLayout;
    }

    public final void run() {
        if (!Settings.getInstance().isAutoRefresh())
            return;
        RelativeLayout parent =
                (RelativeLayout) ((RelativeLayout) layout.parentRef.get()).getParent();

        // RelativeLayout sizes are in pixels, so the button is 40 by 40 px with an 8 px right
        // margin.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(40, 40);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.rightMargin = 8;

        // Adding only while the grandparent has exactly one child keeps repeated runs from
        // inserting the button again.
        if (parent.getChildCount() == 1) {
            parent.addView(layout.closeButton, rp);
            parent.bringChildToFront(layout.closeButton);
        }
    }
}
