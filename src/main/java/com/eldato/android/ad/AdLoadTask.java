/*
 * Background job started by the SelfAdView constructor. It fetches one ad for the app key and
 * copies its slot and level onto the view. It then reports the ad and builds it on the UI thread,
 * or reports a miss or an error instead.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;

import com.mj.device.AdFetcher;

final class  AdLoadTask
    implements Runnable
{

    private final Context context;
    final SelfAdView view;

    AdLoadTask(SelfAdView view, Context context)
    {
        this.view = view;
        this.context = context;
    }

    public final void run()
    {
        try
        {
        // This runs off the UI thread, and the context must be an Activity for the casts here and
        // in every reporter.
        view.ad = AdFetcher.fetchAd(context, SelfAdView.getAppKey((Activity)context));//step 2
           if(view.ad!=null)
           {
        view.adId =  view.ad.getSlotId();
        // Both the id and the channel come from the slot id.
        view.adChannel = view.ad.getSlotId();
        // A level such as "3" becomes 3. A null or non-numeric level throws NumberFormatException,
        // which lands in the catch and reports an error instead of showing the ad.
        view.adLevel = Integer.parseInt(view.ad.getLevel());
       ((Activity)context).runOnUiThread(new AdLoadedReporter(this,context));
        	   ((Activity)context).runOnUiThread(new AdDisplayedReporter(this,context));
        	   // The builder goes through the view's handler, which is bound to the thread that
        	   // created the view.
        	   view.handler.post(new AdViewBuilder(this,context));
           }
           else
           {
               ((Activity)context).runOnUiThread(new AdLoadFailedReporter(this,context));
           }
        	    return;
        }catch(Exception e){
        	((Activity)context).runOnUiThread(new AdLoadErrorReporter(this,context));	
        	e.printStackTrace();
        }
    }
    
}
