package com.renbetix;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import com.mj.banner.AdLayout;
import com.mj.config.Settings;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
  private AdServerFixture ads;

  @After
  public void tearDown() {
    ads.stop();
  }

  static MjLayout banner(HostActivity activity) {
    ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    return (MjLayout) root.getChildAt(0);
  }

  @Test
  public void showsAnImageAdInTheBannerAndFiresItsDisplayCallback() throws Exception {
    ads = AdServerFixture.start(
        AdServerFixture.config(30, "{\"type\":1,\"name\":\"Adkit\",\"key\":\"k1\",\"weight\":100}"),
        "01-image.json");
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    MjLayout layout = banner(activity);

    runUntil(() -> !ads.hits("/track/display").isEmpty(), 60000);

    assertEquals(1, layout.getChildCount());
    AdLayout ad = (AdLayout) layout.getChildAt(0);
    assertTrue(ad.getChildAt(0) instanceof ImageView);
    assertEquals(View.VISIBLE, ad.getVisibility());
    assertEquals(1, ads.hits("1").size());
    assertTrue(ads.hits("2").get(0).data.contains("\"k\":\"k1\""));

    // a second start within Settings.updateInterval uses the cached config
    Robolectric.buildActivity(HostActivity.class).setup();
    runUntil(() -> ads.hits("2").size() == 2, 60000);
    assertEquals(1, ads.hits("1").size());

    // once the cached config is older than that, the next start fetches and uses the new one
    Files.writeString(ads.dataDir.resolve("config.json"),
        AdServerFixture.config(30, "{\"type\":1,\"name\":\"Adkit\",\"key\":\"k2\",\"weight\":100}"));
    SharedPreferences prefs = activity.getSharedPreferences("clientSdkConfig", 0);
    prefs.edit().putLong("ration_keyunit-1_time", System.currentTimeMillis() - Settings.updateInterval).commit();
    Robolectric.buildActivity(HostActivity.class).setup();
    runUntil(() -> ads.hits("2").size() == 3, 60000);
    assertEquals(2, ads.hits("1").size());
    assertTrue(ads.hits("2").get(2).data.contains("\"k\":\"k2\""));
  }
}
