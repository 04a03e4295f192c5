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
        synchronized(listener.builder.loader.view)
        {
        if(listener.builder.loader.view.trackPending)
        {
        		Log.v("eldato", listener.builder.loader.view.adId
				+ "有效点击!"+listener.builder.loader.view.adChannel);
            String as[] = listener.builder.loader.view.ad.getTracking().getClickUrls();
            int i = 0;
            for(int j = as.length; i < j; i++)
            {
                String s = as[i];
                SelfAdView.requestUrl(s);
            }

            listener.builder.loader.view.trackPending =false;
        }
        }
    }

}
