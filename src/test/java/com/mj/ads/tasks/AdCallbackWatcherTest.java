/*
 * Checks that rations whose adapter class is missing or never calls back give way, so the Adkit
 * ration still displays. It also checks that the silent adapter is reported by name under 3.
 */
package com.mj.ads.tasks;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCallbackWatcherTest {
  private AdServerFixture ads;

  @After
  public void tearDown() {
    ads.stop();
  }

  @Test
  public void anAdapterThatFailsOrNeverAnswersGivesWayToTheNextRation() throws Exception {
    // Three rations in falling weight order: a class that does not exist, SilentAdapter, then
    // Adkit with the one image ad copied in.
    ads = AdServerFixture.start(
        "{\"status\":\"200\",\"fastTimeout\":1,\"rations\":["
            + "{\"type\":50,\"name\":\"com.example.NoSuchAdapter\",\"weight\":100},"
            + "{\"type\":51,\"name\":\"" + SilentAdapter.class.getName() + "\",\"weight\":90},"
            + "{\"type\":1,\"name\":\"Adkit\",\"key\":\"k\",\"weight\":50}]}",
        "01-image.json");
    long start = System.currentTimeMillis();
    Robolectric.buildActivity(HostActivity.class).setup();

    runUntil(() -> !ads.hits("/track/display").isEmpty(), 60000);
    // The display comes no sooner than 4000 ms after start, showing that the silent adapter is
    // waited on before the next ration.
    assertTrue(System.currentTimeMillis() - start >= 4000);
    // Exactly one request under 2 is made during the whole fallback.
    assertEquals(1, ads.hits("2").size());
    runUntil(() -> ads.hits("3").stream().anyMatch(h -> h.data.contains("SilentAdapter no call back")), 30000);
  }
}
