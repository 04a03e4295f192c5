/*
 * Places the ad container into the layout's parent RelativeLayout on the UI thread with a fade
 * animation. It does nothing when the previous ration had the same type and that type is in
 * rationList. Otherwise it clears the parent, detaches the container from any earlier parent, and
 * adds it with the given params.
 */
package com.mj.ads.tasks;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.renbetix.MjLayout;

/**
 * The Class AdViewInserter.
 */
public final class AdViewInserter implements Runnable {

	/** The layout. */
	private MjLayout layout;

	/** The container. */
	private ViewGroup container;

	/** The params. */
	private LayoutParams params;

	AdViewInserter(ViewGroup container, LayoutParams params, MjLayout layout) {
		this.container = container;
		this.params = params;
		this.layout = layout;
	}

	public final void run() {
		try {
			if(layout.previousRation != null && layout.previousRation.type == layout.currentRation.type && layout.rationList.contains(layout.currentRation.type)){
				return;
			}
			// For types 8 and 9 after a type change, children other than the container are removed
			// first; the parent is cleared below in every case anyway.
			if((layout.currentRation.type == 9 || layout.currentRation.type == 8) && (layout.previousRation == null || (layout.previousRation != null && layout.previousRation.type != layout.currentRation.type)) && ((RelativeLayout) layout.parentRef.get()).getChildCount() > 0){
				boolean flag = false;
				for(int i = 0;i < ((RelativeLayout) layout.parentRef.get()).getChildCount();i ++){
					if(!((RelativeLayout) layout.parentRef.get()).getChildAt(i).equals(container)){
						flag = true;
						((RelativeLayout) layout.parentRef.get()).removeViewAt(i);
					}
					if(flag){
						continue;
					}else if(container.getParent() == null){
						((RelativeLayout) layout.parentRef.get()).addView(container);
						container.startAnimation(MjLayout.fadeAnimation);
					}
				}
			}
			((RelativeLayout) layout.parentRef.get()).removeAllViews();
			
			// A view can have only one parent, so the container is detached before adding; the
			// cast assumes that parent is a RelativeLayout.
			if(container.getParent() != null){
				((RelativeLayout) container.getParent()).removeAllViews();
			}
			
			((RelativeLayout) layout.parentRef.get()).addView(container, params);
			container.startAnimation(MjLayout.fadeAnimation);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
