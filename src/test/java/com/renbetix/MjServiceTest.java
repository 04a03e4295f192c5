package com.renbetix;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import com.mj.AdServerFixture;
import com.mj.config.Settings;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: MjService downloads the APK into the share dir and installs it, or dials. */
@RunWith(RobolectricTestRunner.class)
public class MjServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private AdServerFixture ads;

  @After
  public void tearDown() {
    if (ads != null) {
      ads.stop();
    }
  }

  @Test
  public void downloadsTheApkAndStartsItsInstall() throws Exception {
    ads = AdServerFixture.start(null, "02-image-text.json");
    Intent intent = new Intent(app, MjService.class)
        .putExtra("downloadurl", ads.server.baseUrl() + "files/app.apk")
        .putExtra("app_name", "c102");
    Robolectric.buildService(MjService.class, intent).create().startCommand(0, 1);

    runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
    File apk = new File(Settings.getInstance().getShareDir(), "c102.apk");
    assertArrayEquals(Files.readAllBytes(Path.of("stubs/adserver/data/files/app.apk")), Files.readAllBytes(apk.toPath()));
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(apk.getCanonicalFile(), new File(install.getData().getPath()).getCanonicalFile());
    assertEquals(1, ads.hits("/files/app.apk").size());
  }

  @Test
  public void dialsTheNumber() {
    Intent intent = new Intent(app, MjService.class).putExtra("tel", "5550100");
    Robolectric.buildService(MjService.class, intent).create().startCommand(0, 1);

    Intent call = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals(Uri.parse("tel:5550100"), call.getData());
  }
}
