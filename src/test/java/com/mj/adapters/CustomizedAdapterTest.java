/*
 * Runs a host banner adapter through two rations and checks that the second one's key and text
 * reach the banner. A first ration keyed "empty" has the higher weight, and the test then waits
 * for the report hits that the SDK sends afterwards.
 */
package com.mj.adapters;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;
import com.example.host.HostActivity;
import com.example.host.HostBannerAdapter;
import com.mj.AdServerFixture;
import com.renbetix.MjLayout;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomizedAdapterTest {
  private AdServerFixture ads;

  @After
  public void tearDown() {
    ads.stop();
  }

  @Test
  public void hostAdapterGetsTheKeysAndItsViewGoesIntoTheBannerAfterAFailedOne() throws Exception {
    String adapter = HostBannerAdapter.class.getName();
    // Both rations use type 41 and the host adapter; the one keyed "empty" has weight 100 and the
    // one keyed "host-key" has weight 50.
    ads = AdServerFixture.start(AdServerFixture.config(30,
        "{\"type\":41,\"name\":\"" + adapter + "\",\"key\":\"empty\",\"key2\":\"\",\"weight\":100}",
        "{\"type\":41,\"name\":\"" + adapter + "\",\"key\":\"host-key\",\"key2\":\"Host text ad\",\"weight\":50}"));
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    MjLayout banner = (MjLayout) root.getChildAt(0);

    // The banner gets a single child once an adapter's view is placed.
    runUntil(() -> banner.getChildCount() == 1, 60000);
    assertEquals("host-key", HostBannerAdapter.lastKey);
    // The banner's child is a container that wraps the adapter's TextView, which shows key2.
    TextView text = (TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    assertEquals("Host text ad", text.getText().toString());
    // Waits up to 30 s for a report under 3 carrying "ac":"2", then looks for one that names type
    // 41 with "is":"0".
    runUntil(() -> ads.hits("3").stream().anyMatch(h -> h.data.contains("\"ac\":\"2\"")), 30000);
    assertTrue(ads.hits("3").stream().anyMatch(h -> h.data.contains("\"af\":\"41\"") && h.data.contains("\"is\":\"0\"")));
  }
}
