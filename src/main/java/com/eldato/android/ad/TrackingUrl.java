/*
 * Holds the impression and click URL arrays read by AdViewBuilder and the click trackers. The
 * setters keep the given arrays by reference, and setFallbackUrls discards its argument.
 */
package com.eldato.android.ad;

public class TrackingUrl
{

    private String impressionUrls[];
    private String clickUrls[];

    public TrackingUrl()
    {
    }

    public final String[] getImpressionUrls()
    {
        return impressionUrls;
    }

    public final void setImpressionUrls(String impressionUrls[])
    {
        this.impressionUrls = impressionUrls;
    }

    public final String[] getClickUrls()
    {
        return clickUrls;
    }

    public final void setClickUrls(String clickUrls[])
    {
        this.clickUrls = clickUrls;
    }

    public final void setFallbackUrls(String as[])
    {
    }
}
