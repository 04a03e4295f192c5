package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import collector.CollectorStub;
import com.eldato.android.interstitial.adapter.InterstitialAd;
import com.mj.constants.Constants;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example host under Robolectric against the stand-in servers and prints what the host
 * shows: each banner round's views, the interstitial it shows (new InterstitialAd().show, as a host
 * does), the dialogs, the intents it starts, and what the servers got.
 * Start it with: mvn -q test -Dtest=HostRun [-Dseconds=40]
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

  @Test
  public void run() throws Exception {
    AdServerStub server = new AdServerStub(0, new File("stubs/adserver/data"));
    server.start();
    CollectorStub collector = new CollectorStub(0);
    collector.start();
    Constants.proxyUrl = server.baseUrl();
    Constants.collectorUrl = collector.url();
    ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
    ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    new InterstitialAd().show(controller.get());

    int hits = 0;
    String banner = "";
    Dialog dialog = null;
    String interstitial = null;
    long end = System.currentTimeMillis() + Long.getLong("seconds", 40) * 1000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
      List<AdServerStub.Hit> all = server.hits();
      for (; hits < all.size(); hits++) {
        System.out.println("ad server got: " + all.get(hits));
      }
      if (!describe(root.getChildAt(0)).equals(banner)) {
        banner = describe(root.getChildAt(0));
        System.out.println("banner shows:" + banner);
      }
      if (HostInterstitialAdapter.shown != interstitial) {
        interstitial = HostInterstitialAdapter.shown;
        System.out.println("interstitial: HostInterstitialAdapter " + interstitial
            + " (FailingInterstitialAdapter tried " + FailingInterstitialAdapter.tried + ")");
      }
      if (ShadowDialog.getLatestDialog() != dialog) {
        dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog:" + describe(dialog.getWindow().getDecorView()));
      }
      for (Intent i; (i = shadowOf(controller.get().getApplication()).getNextStartedActivity()) != null; ) {
        System.out.println("started: " + i);
      }
    }
    controller.get().finish();
    controller.pause().stop().destroy();
    for (int i = 0; i < 50 && !collector.received().toString().contains("SessionEndEvent"); i++) {
      Thread.sleep(100);
    }
    System.out.println("collector got: " + collector.received());
    server.stop();
    collector.stop();
  }

  private static String describe(View view) {
    if (view instanceof WebView) {
      WebView web = (WebView) view;
      return " [WebView " + (shadowOf(web).getLastLoadedUrl() != null ? shadowOf(web).getLastLoadedUrl()
          : shadowOf(web).getLastLoadData().data) + "]";
    }
    if (view instanceof ViewGroup) {
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        text.append(describe(((ViewGroup) view).getChildAt(i)));
      }
      return text.toString();
    }
    if (view instanceof TextView) {
      return " [" + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"]";
    }
    if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
      return " [" + view.getClass().getSimpleName() + " " + ((ImageView) view).getDrawable().getIntrinsicWidth()
          + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight() + "]";
    }
    return " [" + view.getClass().getSimpleName() + "]";
  }
}
