package com.eldato.android.ad;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import com.eldato.android.EldatoAd;
import com.mj.AdServerFixture;
import com.session.tracking.StatTracker;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SelfAdViewTest {
  private AdServerFixture ads;
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    ads = AdServerFixture.start(null);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @After
  public void tearDown() {
    ads.stop();
  }

  private SelfAdView show(boolean image, int network) throws Exception {
    if (image) {
      Files.delete(ads.dataDir.resolve("selfads/01-html.json"));
    }
    shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
    EldatoAd.showFallbackAd(activity);
    runUntil(() -> ShadowDialog.getLatestDialog() instanceof SelfAdView && ShadowDialog.getLatestDialog().isShowing(), 20000);
    SelfAdView view = (SelfAdView) ShadowDialog.getLatestDialog();
    assertTrue(ads.hits("6").get(0).data.contains("\"k\":\"host-app-key\""));
    assertEquals(2, view.layout.getChildCount());
    assertTrue(view.layout.getChildAt(1) instanceof ImageView);
    return view;
  }

  private Intent nextStarted() {
    return shadowOf(activity.getApplication()).getNextStartedActivity();
  }

  private static void settle() {
    long end = System.currentTimeMillis() + 500;
    runUntil(() -> System.currentTimeMillis() > end, 2000);
  }

  @Test
  public void showsTheImageSelfAdAndAClickFiresClickUrlsOnceThenDownloadsAndInstalls() throws Exception {
    SelfAdView view = show(true, ConnectivityManager.TYPE_WIFI);
    assertTrue(view.findViewById(1) instanceof ImageView);
    assertEquals(1, ads.hits("/track/impression?self=202").size());
    // a package another app put in the shared folder under the ad's name is not installed
    Path shared = Path.of(Environment.getExternalStorageDirectory() + "/apks/" + StatTracker.md5(view.ad.getUrl()) + ".apk");
    Files.createDirectories(shared.getParent());
    Files.writeString(shared, "placed");

    view.findViewById(1).performClick();
    Intent[] install = new Intent[1];
    runUntil(() -> (install[0] = nextStarted()) != null && ads.hits("/track/click").size() == 1, 20000);
    String apk = view.apkDir + StatTracker.md5(view.ad.getUrl()) + ".apk";
    assertEquals("application/vnd.android.package-archive", install[0].getType());
    assertEquals(apk, install[0].getData().getPath());
    assertArrayEquals(Files.readAllBytes(Path.of("stubs/adserver/data/files/app.apk")), Files.readAllBytes(Path.of(apk)));

    view.findViewById(1).performClick();
    settle();
    assertEquals(apk, nextStarted().getData().getPath());
    assertEquals(1, ads.hits("/files/app.apk").size());
    assertEquals(1, ads.hits("/track/click").size());
  }

  @Test
  public void offWifiADownloadClickAsksFirst() throws Exception {
    SelfAdView view = show(true, ConnectivityManager.TYPE_MOBILE);
    view.findViewById(1).performClick();
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(ask.isShowing());
    settle();
    assertTrue(ads.hits("/files/app.apk").isEmpty());
    assertNull(nextStarted());

    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    runUntil(() -> ads.hits("/files/app.apk").size() == 1, 20000);

    // meta-data without the app key gives an empty key
    shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
        .applicationInfo.metaData = new Bundle();
    assertEquals("", SelfAdView.getAppKey(activity));
  }


  @Test
  public void showsTheHtmlSelfAdInAWebViewWhoseLinksFireClickUrlsOnceDownloadAndCloseOnItsButton() throws Exception {
    SelfAdView view = show(false, ConnectivityManager.TYPE_MOBILE);
    WebView web = (WebView) view.findViewById(1);
    assertTrue(shadowOf(web).getLastLoadData().data.contains("Example App"));

    String link = ads.server.baseUrl() + "files/page.html";
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    runUntil(() -> ads.hits("/track/click?self=201").size() == 1, 20000);
    settle();
    assertEquals(1, ads.hits("/track/click").size());
    assertEquals(link, shadowOf(web).getLastLoadedUrl());

    // an .apk link downloads on a fresh start (nothing has made the apk folder yet) and installs
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ads.server.baseUrl() + "files/app.apk");
    Intent[] install = new Intent[1];
    runUntil(() -> (install[0] = nextStarted()) != null, 20000);
    assertArrayEquals(Files.readAllBytes(Path.of("stubs/adserver/data/files/app.apk")),
        Files.readAllBytes(Path.of(install[0].getData().getPath())));

    view.layout.getChildAt(1).performClick();
    assertFalse(view.isShowing());
  }
}
