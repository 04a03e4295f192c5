/*
 * Worker run after an image-ad tap. It fires each click-tracking URL, but only once per view.
 */
package com.eldato.android.ad;

import android.util.Log;

final class ClickTrackingTask
    implements Runnable
{
    private AdClickListener listener;

    ClickTrackingTask(AdClickListener listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        // Locking on the view makes checking and clearing trackPending atomic across repeated
        // taps, so any later thread finds the flag false and sends nothing.
        synchronized(listener.builder.loader.view)
        {
        if(listener.builder.loader.view.trackPending)
        {
        		Log.v("eldato", listener.builder.loader.view.adId
				+ "有效点击!"+listener.builder.loader.view.adChannel);
            String clickUrls[] = listener.builder.loader.view.ad.getTracking().getClickUrls();
            int i = 0;
            for(int j = clickUrls.length; i < j; i++)
            {
                SelfAdView.requestUrl(clickUrls[i]);
            }

            listener.builder.loader.view.trackPending =false;
        }
        }
    }

}
