/*
 * Checks how a tap on the banner's ad acts for each click type, and how links inside web and HTML
 * ads are handled. Each test starts the host with one ad and waits for its display. It then taps
 * or follows links, reads the started services and activities from the Robolectric application,
 * and counts click callbacks on the server.
 */
package com.mj.banner;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import com.renbetix.MjService;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: a tap on the banner's ad acts by its click type; links in web ads; click callbacks once. */
@RunWith(RobolectricTestRunner.class)
public class BannerClickTest {
  /**
   * Assigned in show; the link test replaces it once per ad.
   */
  private AdServerFixture ads;
  /**
   * Server base URL of the current fixture, used to build expected URLs.
   */
  private String base;

  @After
  public void tearDown() {
    ads.stop();
  }

  /** Starts the host with the given banner ad (the text from replaced by to in its JSON) and waits until it shows. */
  private AdLayout show(String ad, String from, String to) throws Exception {
    // A cycle time of 30 keeps the same ad on screen for the whole test.
    ads = AdServerFixture.start(
        AdServerFixture.config(30, "{\"type\":1,\"name\":\"Adkit\",\"key\":\"k1\",\"weight\":100}"), ad);
    Path file = ads.dataDir.resolve("ads/00.json");
    // Edits the copied ad before the activity starts, so the served ad is the edited one; empty
    // from and to leave it unchanged.
    Files.writeString(file, Files.readString(file).replace(from, to));
    base = ads.server.baseUrl();
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    ViewGroup banner = (ViewGroup) root.getChildAt(0);
    runUntil(() -> !ads.hits("/track/display").isEmpty(), 20000);
    return (AdLayout) banner.getChildAt(0);
  }

  /**
   * Taps twice so that assertOneClickCallback can show a second tap sends no second callback.
   */
  private void tapTwice(String ad, String from, String to) throws Exception {
    AdLayout layout = show(ad, from, to);
    layout.getChildAt(0).performClick();
    layout.getChildAt(0).performClick();
  }

  /**
   * After the first click hit, waits another 500 ms so a duplicate would have time to arrive, then
   * requires exactly one hit for this ad and one overall.
   */
  private void assertOneClickCallback(String id) throws Exception {
    runUntil(() -> !ads.hits("/track/click").isEmpty(), 10000);
    Thread.sleep(500);
    assertEquals(1, ads.hits("/track/click?ad=" + id).size());
    assertEquals(1, ads.hits("/track/click").size());
  }

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * Pops the next started service and requires it to be MjService.
   */
  private Intent nextService() {
    Intent intent = shadowOf(app()).getNextStartedService();
    assertEquals(MjService.class.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /**
   * Pops the next started activity and requires a view intent for url.
   */
  private void assertViewIntent(String url) {
    Intent intent = shadowOf(app()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(url, intent.getDataString());
  }

  @Test
  public void clickType1OpensTheUrl() throws Exception {
    tapTwice("01-image.json", "", "");
    assertViewIntent(base + "files/page.html");
    assertOneClickCallback("101");
  }

  @Test
  public void clickType2DownloadsThroughMjService() throws Exception {
    // The app_name extra is the ad's correletionid, c102.
    tapTwice("02-image-text.json", "", "");
    Intent intent = nextService();
    assertEquals(base + "files/app.apk", intent.getStringExtra("downloadurl"));
    assertEquals("c102", intent.getStringExtra("app_name"));
    assertOneClickCallback("102");
  }

  @Test
  public void clickType3ShowsTheDetailDialog() throws Exception {
    // the example's type-3 click info under an image ad (the example shows it as a web page)
    tapTwice("03-web-page.json", "\"type\":3,\"correletionid\":\"c103\",\"img\":\"\"",
        "\"type\":1,\"correletionid\":\"c103\",\"img\":\"{base}/files/banner.png\"");
    // The tap on the edited ad opens the detail dialog instead of a URL.
    assertTrue(ShadowDialog.getLatestDialog() instanceof DetailDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertOneClickCallback("103");
  }

  @Test
  public void clickType5CallsThroughMjService() throws Exception {
    // A type-5 click passes the phone number to MjService as the tel extra.
    tapTwice("04-animated.json", "", "");
    assertEquals("5550100", nextService().getStringExtra("tel"));
    assertOneClickCallback("104");
  }

  @Test
  public void linksInWebAndHtmlAds() throws Exception {
    for (String ad : new String[] {"03-web-page.json", "05-html.json"}) {
      // Null on the first pass; later passes stop the previous server, since show starts a new
      // one.
      if (ads != null) {
        ads.stop();
      }
      AdLayout layout = show(ad, "", "");
      WebViewClient client = shadowOf(layout.webView).getWebViewClient();
      // The apk link goes to MjService as a download, while the market and page links become view
      // intents.
      client.shouldOverrideUrlLoading(layout.webView, base + "files/app.apk");
      client.shouldOverrideUrlLoading(layout.webView, "market://details?id=com.example.app");
      client.shouldOverrideUrlLoading(layout.webView, base + "files/page.html");
      assertEquals(base + "files/app.apk", nextService().getStringExtra("downloadurl"));
      assertViewIntent(base + "files/page.html"); // the latest first
      assertViewIntent("market://details?id=com.example.app");
      // Three links still give one click callback, under the ad's own id.
      assertOneClickCallback(ad.startsWith("03") ? "103" : "105");
      // a link no app opens is dropped
      shadowOf(app()).checkActivities(true);
      client.shouldOverrideUrlLoading(layout.webView, "unknown://x");
      shadowOf(app()).checkActivities(false);
    }
  }
}
