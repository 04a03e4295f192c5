package com.mj.view.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view of the animated banner ads.
 */
public class AnimatedImageView extends ImageView {

	public AnimatedImageView(Context context) {
		super(context);
	}
}
