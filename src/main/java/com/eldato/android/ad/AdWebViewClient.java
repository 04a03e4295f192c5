/*
 * Intercepts link navigations in an HTML ad. The first intercepted link while the view's
 * trackPending flag is set starts a TrackingRequestTask and clears the flag, so click tracking
 * fires once per view. The link then opens in a store app, starts an APK download or loads in the
 * same WebView. The page callbacks only log and keep JavaScript enabled.
 */
package com.eldato.android.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class  AdWebViewClient extends WebViewClient
{

    private final Context context;
    private final WebView webView;
    AdViewBuilder builder;

    AdWebViewClient(AdViewBuilder builder, WebView webView, Context context)
    {
        super();
        this.builder = builder;
        this.webView = webView;
        this.context = context;
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        if(builder.loader.view.trackPending){ 
            (new Thread(new TrackingRequestTask(this, context))).start();
            builder.loader.view.trackPending =false;
        }
        Log.e("SelfAdView",url);
        if(url!=null &&  url.startsWith("market://")){
            builder.loader.view.dismiss();
            try {
                webview.getContext().startActivity((new Intent("android.intent.action.VIEW", Uri.parse(url))));
            } catch (ActivityNotFoundException e) {
                Log.w("SelfAdView", "no app opens " + url);
            }
        }
        else {
        	if(url.endsWith(".apk"))
        		builder.loader.view.startDownload(url);
        	else
        		webView.loadUrl(url);
        }
        // Returning true tells WebView the load was handled here, so it does not navigate by
        // itself.
        return true;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
    	view.getSettings().setJavaScriptEnabled(true);
		Log.e("SelfAdView", "加载结束");
		super.onPageFinished(view, url);
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	view.getSettings().setJavaScriptEnabled(true);
		Log.e("SelfAdView", "3");
		super.onPageStarted(view, url, favicon);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
    	Log.e("SelfAdView", "4");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    	Log.e("SelfAdView", "5");
		return super.shouldOverrideKeyEvent(view, event);
	}
}
