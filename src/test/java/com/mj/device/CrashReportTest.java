package com.mj.device;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import java.util.List;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
  private AdServerFixture ads;

  @After
  public void tearDown() {
    ads.stop();
  }

  private List<String> reported(String name) {
    return ads.hits("4").stream().filter(h -> h.data.contains("\"name\":\"" + name + "\""))
        .map(h -> h.data).collect(Collectors.toList());
  }

  @Test
  public void aCrashIsPostedToTheAdServerOnlyWithAutomationTurnedOn() throws Exception {
    ads = AdServerFixture.start(AdServerFixture.config(30, "{\"type\":1,\"name\":\"Adkit\",\"key\":\"k1\",\"weight\":100}"),
        "01-image.json");
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

    UpdateChecker.reportCrash("Crash while off", new IllegalStateException("off"));
    activity.getSharedPreferences("clientSdkConfig", 0).edit().putBoolean("automation_turn_on", true).commit();
    UpdateChecker.reportCrash("Crash while on", new IllegalStateException("on"));

    runUntil(() -> !reported("Crash while on").isEmpty(), 10000);
    JSONObject report = new JSONObject(reported("Crash while on").get(0));
    assertTrue(report.getString("trace").startsWith("java.lang.IllegalStateException: on"));
    assertTrue(report.getString("trace").contains("CrashReportTest"));
    assertEquals("com.example.host", report.getString("pac"));
    assertEquals("host-app-key", report.getString("k"));
    Thread.sleep(500);
    assertEquals(List.of(), reported("Crash while off"));
  }
}
