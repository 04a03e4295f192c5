/*
 * Handles a tap on an image ad: it runs the ad's action on the owning SelfAdView, reports the
 * click through PingScheduler, then starts a worker thread that fires the click-tracking URLs at
 * most once per view.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mj.constants.Constants;
import com.mj.device.PingScheduler;

final class AdClickListener
    implements android.view.View.OnClickListener
{

    private final SelfAd ad;
    AdViewBuilder builder;
    private final Context context;

    AdClickListener(AdViewBuilder builder, SelfAd ad, Context context)
    {
        super();
        this.builder = builder;
        this.ad = ad;
        this.context = context;
    }

    /**
     * Action codes follow SelfAd: 1 downloads, 2 opens the URL and 3 dials. Any other value skips
     * the action but still pings and starts click tracking.
     */
    public final void onClick(View v)
    {
        if(ad.getActionType() ==1){
            builder.loader.view.performDownloadAction(ad);
        }else if(ad.getActionType() ==2){
            builder.loader.view.openUrl(ad);
        }else if(ad.getActionType() ==3){
            builder.loader.view.dialPhone(ad);
        }
        // The context must be an Activity, or this cast throws.
        PingScheduler.launchPingFull(
				(Activity) this.context,
				Constants.codeThree,
				builder.loader.view.adLevel,
				builder.loader.view.adId,
				builder.loader.view.adChannel,
				1);
        (new Thread(new ClickTrackingTask(this))).start(); 
    }
}
