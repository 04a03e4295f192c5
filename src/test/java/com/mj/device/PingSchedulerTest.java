package com.mj.device;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.AdServerStub;
import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import com.mj.database.SstLogDao;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingSchedulerTest {
  private static final String RATION = "{\"type\":1,\"name\":\"Adkit\",\"appId\":\"app-1\",\"key\":\"k1\",\"weight\":100}";
  private AdServerFixture ads;

  @After
  public void tearDown() {
    ads.stop();
  }

  /** The event records the stand-in got in its SST reports (status "3"), in order. */
  static List<JSONObject> logs(AdServerFixture server) {
    List<JSONObject> logs = new ArrayList<>();
    try {
      for (AdServerStub.Hit hit : server.hits("3")) {
        logs.addAll(logs(new JSONObject(hit.data).getJSONArray("logs")));
      }
    } catch (JSONException e) {
      throw new AssertionError(e);
    }
    return logs;
  }

  static List<JSONObject> logs(JSONArray array) {
    List<JSONObject> logs = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      logs.add(array.optJSONObject(i));
    }
    return logs;
  }

  static List<String> actions(AdServerFixture server) {
    return logs(server).stream().map(l -> l.optString("ac")).collect(Collectors.toList());
  }

  /** The stored rows that failed, read from SDKSST (only while nothing is being deleted). */
  static List<JSONObject> failedRows() {
    return logs(SstLogDao.getInstance().loadLogs(-1)).stream()
        .filter(l -> "0".equals(l.optString("is"))).collect(Collectors.toList());
  }

  @Test
  public void eventsAreSentAndDeletedAndWhileTheServerIsGoneFailuresAreKeptMergedUntilALaterReport() throws Exception {
    // the stand-in has no ad: each round's request fails, with a short watch (fastTimeout 1)
    String config = "{\"status\":\"200\",\"cycleTime\":1,\"fastTimeout\":1,\"rations\":[" + RATION + "]}";
    ads = AdServerFixture.start(config, "06-no-ad.json");
    Robolectric.buildActivity(HostActivity.class).setup();
    SstLogDao dao = SstLogDao.getInstance();

    // config read (0), ad requested (1), request failed (1 with "is" 0): each sent, then gone
    runUntil(() -> logs(ads).stream().anyMatch(l -> "0".equals(l.optString("is"))), 20000);
    assertEquals(List.of("0", "1", "1"), actions(ads).subList(0, 3));
    runUntil(() -> dao.getCount() == 0, 5000);

    // server gone: the next rounds fail too; their rows stay, the failures merged into one
    ads.stop();
    runUntil(() -> failedRows().size() == 1 && failedRows().get(0).optInt("fc") >= 2, 30000);

    // server back with an ad: the next report carries the kept rows, then the impression (2)
    ads = AdServerFixture.start(config, "01-image.json");
    runUntil(() -> actions(ads).contains("2"), 20000);
    List<JSONObject> kept = logs(new JSONObject(ads.hits("3").get(0).data).getJSONArray("logs"));
    List<JSONObject> failed = kept.stream().filter(l -> "0".equals(l.optString("is"))).collect(Collectors.toList());
    assertTrue(kept.size() >= 3);
    assertEquals(1, failed.size());
    assertEquals("1", failed.get(0).getString("ac"));
    assertEquals("1", failed.get(0).getString("af"));
    assertTrue(failed.get(0).getInt("fc") >= 2);
    runUntil(() -> dao.getCount() == 0, 5000);
  }
}
