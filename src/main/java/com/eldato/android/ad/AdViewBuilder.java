/*
 * Builds and shows the ad dialog on the view's handler thread, choosing by the ad's type. An
 * "html" ad goes into a JavaScript-enabled WebView and an "image" ad into a scaled ImageView. In
 * both cases a semi-transparent close icon is pinned to the top-right of the content through view
 * id 1. The click, close and page listeners wired up here all reach the shared SelfAdView through
 * this builder's loader. Image ads also fire their impression URLs here.
 */
package com.eldato.android.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

final class  AdViewBuilder
    implements Runnable
{
    private final Context context;
    final AdLoadTask loader;

    AdViewBuilder(AdLoadTask loader, Context context)
    {
        this.loader = loader;
        this.context = context;
    }

    public final void run()
    {
        SelfAd itm = loader.view.ad;
        // Any type other than these two adds nothing to the layout, yet the dialog is still shown
        // at the end.
        if(loader.view.ad.getType().equals("html"))
        {
            WebView webView = new WebView(context); //step 3
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadData(loader.view.ad.getHtml(), "text/html", null);
            // Link taps inside the page go to AdWebViewClient, which fires click tracking once and
            // then handles store links, apk links and other links.
            webView.setWebViewClient(new AdWebViewClient(this, webView, context));
            // Id 1 is the anchor that the close icon's ALIGN_RIGHT and ALIGN_TOP rules refer to;
            // the image branch uses the same id.
            webView.setId(1);
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(layoutparams);
            loader.view.layout.addView(webView);
            ImageView imageView = new ImageView(context);
            // The close icon is read as a classpath resource, so it must be packaged on the
            // classpath under assets/remove1.png.
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/remove1.png");
            imageView.setImageBitmap(BitmapFactory.decodeStream(is));
            // Alpha 150 out of 255 leaves the icon about 59 percent opaque.
            imageView.setAlpha(150);
            android.widget.RelativeLayout.LayoutParams closeParams = new android.widget.RelativeLayout.LayoutParams(50, 50);
            closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
            closeParams.addRule(RelativeLayout.ALIGN_TOP, 1);
            imageView.setLayoutParams(closeParams);
            loader.view.layout.addView(imageView);
            loader.view.setContentView(loader.view.layout);
            imageView.setOnClickListener(new HtmlCloseListener(this));
        } else
        if(loader.view.ad.getType().equals("image"))
        {
            ImageView imageView = new ImageView(context);
            imageView.setId(1);
            // Returning here, or after a failed decode below, skips show(), so the dialog never
            // appears for this ad.
            if(itm.getImagePath() == null)
            {
                return;
            }
            Drawable dw = Drawable.createFromPath(itm.getImagePath());
            if(dw == null)
            {
                return;
            }
            int orgWidth = dw.getMinimumWidth();
            int orgHeight = dw.getMinimumHeight();
            int screen[] = getScreenSize(context);
            // The image is scaled to 90 percent of screen width with its aspect ratio kept: a
            // 600x300 image on a 720-pixel-wide screen becomes 648 by 324.
            int newWidth = (int)(screen[0]*0.9);
            int newHeight = (int)((double)newWidth*(double)orgHeight/(double)orgWidth);                
            android.widget.RelativeLayout.LayoutParams layoutparams 
            = new android.widget.RelativeLayout.LayoutParams(newWidth,newHeight);
            imageView.setImageDrawable(dw);
            loader.view.layout.addView(imageView,layoutparams);
            ImageView closeView = new ImageView(context);
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/remove1.png");
            closeView.setImageBitmap(BitmapFactory.decodeStream(is));
            closeView.setAlpha(150);
            android.widget.RelativeLayout.LayoutParams closeParams = new android.widget.RelativeLayout.LayoutParams(50, 50);
            closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
            closeParams.addRule(RelativeLayout.ALIGN_TOP, 1);
            closeView.setLayoutParams(closeParams);
            loader.view.layout.addView(closeView);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(newWidth,newHeight);
            // The dialog content gets the same computed size as the image.
            loader.view.setContentView(loader.view.layout,relativeLayoutParams);
            // Each impression URL is requested in order through requestUrl before the click
            // listeners are attached.
            String tracks[] = loader.view.ad.getTracking().getImpressionUrls();
            for(int j = 0; j < tracks.length; j++)
                {
                    SelfAdView.requestUrl(tracks[j]);
                }
            closeView.setOnClickListener(new ImageCloseListener(this));
            // Only the image acts as the ad; the close icon only dismisses.
            imageView.setOnClickListener(new AdClickListener(this, itm, context));
        }

        loader.view.show();
    }
    
    /**
     * Returns the display size in pixels as {width, height}, read from the default display of the
     * window service.
     */
    public int[] getScreenSize(Context context) {  

        WindowManager windowManager = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  

        DisplayMetrics displayMetrics = new DisplayMetrics();  

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);  

        int screenSize[] = new int[2];  

        screenSize[0] = displayMetrics.widthPixels;  

        screenSize[1] = displayMetrics.heightPixels;  

        return screenSize;  

    }  
}
