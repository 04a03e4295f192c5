/*
 * Checks that showing an interstitial fetches its config with the app key and hands a host adapter
 * its two keys. It also checks that failing affiliates are each tried before a self-ad dialog
 * appears, and that an empty ration list leads straight to that dialog. Each test runs against a
 * fresh local AdServerStub and a Robolectric activity, waiting on the main looper through
 * runUntil.
 */
package com.eldato.android.interstitial.adapter;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import com.eldato.android.ad.SelfAdView;
import com.example.host.FailingInterstitialAdapter;
import com.example.host.HostInterstitialAdapter;
import com.mj.AdServerFixture;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
  private AdServerFixture ads;
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    // Copies the example inventory into a temp directory, keeps the example config and all banner
    // ads, and points Constants.proxyUrl at the new server.
    ads = AdServerFixture.start(null);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @After
  public void tearDown() {
    // Each test starts its own server, so it is stopped here to free its port and recorded hits.
    ads.stop();
  }

  /**
   * Polls the main looper for up to 20 s until the latest dialog is a showing SelfAdView other
   * than notThis. Passing the previous dialog makes a second call wait for a new one instead of
   * returning the old one at once.
   */
  static Dialog shownSelfAd(Dialog notThis) {
    runUntil(() -> ShadowDialog.getLatestDialog() instanceof SelfAdView
        && ShadowDialog.getLatestDialog() != notThis && ShadowDialog.getLatestDialog().isShowing(), 20000);
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void showFetchesTheConfigWithTheAppKeyAndHandsAnAffiliateItsKeys() {
    new InterstitialAd().show(activity);

    // The host adapter sets this static field when it shows, as key and key2 joined by a slash.
    runUntil(() -> HostInterstitialAdapter.shown != null, 20000);
    assertEquals("host-key/host-key2", HostInterstitialAdapter.shown);
    // Hits are matched by path prefix or status, so this is the first request recorded under 5,
    // whose body must carry the app key.
    assertTrue(ads.hits("5").get(0).data.contains("\"k\":\"host-app-key\""));
    assertTrue(ads.hits("6").isEmpty());
  }

  @Test
  public void failedAffiliatesAreDroppedInTurnThenTheSelfAdShowsAsItDoesForAnEmptyConfig() throws Exception {
    // The list is static and outlives a test, so it is emptied before counting this test's
    // attempts.
    FailingInterstitialAdapter.tried.clear();
    // Overwrites the copied interstitial config before show, leaving two failing rations of equal
    // weight.
    Files.writeString(ads.dataDir.resolve("interstitial.json"), "{\"status\":\"200\",\"extra\":{},\"rations\":["
        + "{\"adapterName\":\"com.example.host.FailingInterstitialAdapter\",\"platformId\":\"2\",\"key\":\"f2\",\"key2\":\"\",\"weight\":\"1\"},"
        + "{\"adapterName\":\"com.example.host.FailingInterstitialAdapter\",\"platformId\":\"3\",\"key\":\"f3\",\"key2\":\"\",\"weight\":\"1\"}]}");
    new InterstitialAd().show(activity);

    Dialog first = shownSelfAd(null);
    // Sorted because the weighted pick decides which failing ration is tried first; both must have
    // been tried.
    assertEquals(List.of("f2", "f3"), FailingInterstitialAdapter.tried.stream().sorted().toList());
    assertEquals(1, ads.hits("6").size());

    // With no rations, the next show has nothing to try before the self ad.
    Files.writeString(ads.dataDir.resolve("interstitial.json"), "{\"status\":\"200\",\"extra\":{},\"rations\":[]}");
    new InterstitialAd().show(activity);
    assertNotSame(first, shownSelfAd(first));
    // One request under 5 per show, so a new InterstitialAd fetches its config again.
    assertEquals(2, ads.hits("5").size());
  }
}
