/*
 * Plain holder for one fetched ad. It keeps the type, level, slot, tracking URLs and action code,
 * plus the image path, HTML or target URL that the display and click code read.
 */
package com.eldato.android.ad;

public class SelfAd
    implements Comparable
{

    private String type;
    
    /**
     * Kept as text; AdLoadTask parses it with Integer.parseInt, so it must hold a decimal integer.
     */
    private String level;
    /**
     * Copied into both the view's adId and its adChannel.
     */
    private int slotId;
    private TrackingUrl tracking;
    private int actionType; //1:download //2:open url //3:make call
    private String imagePath;
    private String html;
    private String url;

    public SelfAd()
    {
    }

    public final String getType()
    {
        return type;
    }

    public final void setType(String s)
    {
        type = s;
    }

    public final String getLevel()
    {
        return level;
    }

    public final void setLevel(String level)
    {
        this.level = level;
    }

    public final int getSlotId()
    {
        return slotId;
    }
    
    public final void setSlotId(int slotId)
    {
        this.slotId = slotId;
    }    

    public final TrackingUrl getTracking()
    {
        return tracking;
    }

    public final void setTracking(TrackingUrl trackingurl)
    {
        tracking = trackingurl;
    }

    /**
     * Accepts and discards the value, as setNote does too.
     */
    public final void setMode(int mode)
    {
    }

    public final void setNote(String note)
    {
    }

    /**
     * Returns 1 for every argument, so no ad ever compares as equal to or smaller than another.
     * The argument is still cast, so passing a non-SelfAd throws ClassCastException.
     */
    public int compareTo(Object obj)
    {
        SelfAd te = (SelfAd)obj;
        return 1;
    }

    public final int getActionType()
    {
        return actionType;
    }

    public final void setActionType(int type)
    {
        actionType = type;
    }

    public final String getImagePath()
    {
        return imagePath;
    }

    public final void setImagePath(String s)
    {
        imagePath = s;
    }

    public final String getHtml()
    {
        return html;
    }

    public final void setHtml(String s)
    {
        html = s;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String s)
    {
        url = s;
    }

}
