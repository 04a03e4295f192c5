package com.renbetix;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adserver.AdServerStub;
import android.view.ViewGroup;
import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import java.util.List;
import java.util.stream.Collectors;
import com.mj.ads.tasks.AdInitTask;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerRotationTest {
  private AdServerFixture ads;

  @After
  public void tearDown() {
    ads.stop();
  }

  @Test
  public void nextRoundAfterTheCycleFallsBackToTheNextRationOnNoAdAndStopsWithTheActivity() throws Exception {
    ads = AdServerFixture.start(
        AdServerFixture.config(1,
            "{\"type\":1,\"name\":\"A\",\"key\":\"a\",\"weight\":100}",
            "{\"type\":1,\"name\":\"B\",\"key\":\"b\",\"weight\":50}"),
        "01-image.json", "06-no-ad.json", "02-image-text.json");
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    MjLayout layout = BannerTest.banner(activity);
    ViewGroup root = (ViewGroup) layout.getParent();

    runUntil(() -> ads.hits("/track/display").size() == 1, 60000);
    assertSame(layout.closeButton, root.getChildAt(1));

    runUntil(() -> ads.hits("/track/display").size() == 2, 60000);
    List<String> keys = ads.hits("2").stream()
        .map(h -> h.data.replaceAll(".*\"k\":\"(\\w)\".*", "$1")).collect(Collectors.toList());
    assertEquals(List.of("a", "a", "b"), keys);

    activity.finish();
    runUntil(() -> layout.scheduler.isShutdown(), 60000);
    assertFalse(layout.started);
    int requests = ads.hits("2").size();
    Thread.sleep(2500);
    assertEquals(requests, ads.hits("2").size());
    assertTrue(ads.hits("3").stream().anyMatch(h -> h.data.contains("\"ac\":\"0\"")));

    // an init that comes round once the activity is gone ends quietly
    layout.activityRef.clear();
    new AdInitTask(layout, "unit-1").run();
  }
}
