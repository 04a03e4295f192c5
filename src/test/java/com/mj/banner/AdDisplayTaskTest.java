/*
 * Checks that each banner display type builds its own views. Five ads rotate one per cycle, and
 * each round is read from the banner once its display is tracked.
 */
package com.mj.banner;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import com.mj.view.image.AnimatedImageView;
import com.renbetix.MjLayout;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayTaskTest {
  private AdServerFixture ads;

  @After
  public void tearDown() {
    ads.stop();
  }

  /**
   * Waits until the number of display-track hits equals the round, then takes the banner's first
   * child as that round's layout.
   */
  private AdLayout shown(MjLayout banner, int round) {
    runUntil(() -> ads.hits("/track/display").size() == round, 60000);
    return (AdLayout) banner.getChildAt(0);
  }

  @Test
  public void eachDisplayTypeShowsItsViews() throws Exception {
    // A cycle time of 1 with one Adkit ration; the five ads are copied as 00.json to 04.json in
    // the order given, and the rounds below expect them in that order.
    ads = AdServerFixture.start(
        AdServerFixture.config(1, "{\"type\":1,\"name\":\"Adkit\",\"key\":\"k\",\"weight\":100}"),
        "01-image.json", "02-image-text.json", "03-web-page.json", "04-animated.json", "05-html.json");
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    // The content view's first child is the host layout, and the banner is that layout's first
    // child.
    MjLayout banner = (MjLayout) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    // Expected URLs are built on the running server's base URL.
    String base = ads.server.baseUrl();

    AdLayout image = shown(banner, 1);
    assertEquals(image.imageView, image.getChildAt(0));

    AdLayout text = shown(banner, 2);
    assertEquals("Example App", text.titleView.getText().toString());
    assertEquals("Tap to download", text.descriptionView.getText().toString());

    AdLayout page = shown(banner, 3);
    assertEquals(base + "files/page.html", shadowOf(page.webView).getLastLoadedUrl());

    AdLayout animated = shown(banner, 4);
    assertTrue(animated.getChildAt(0) instanceof AnimatedImageView);
    // The animated drawable arrives later than the display hit, so it is waited for separately.
    runUntil(() -> animated.animatedView.getDrawable() != null, 30000);

    AdLayout html = shown(banner, 5);
    assertNotNull(html.webView);
    // The HTML ad is loaded as data, not as a URL, so its markup is checked for the apk link.
    assertTrue(shadowOf(html.webView).getLastLoadData().data.contains(base + "files/app.apk"));
  }
}
