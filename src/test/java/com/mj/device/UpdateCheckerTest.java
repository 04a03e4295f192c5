package com.mj.device;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import com.mj.config.Settings;
import com.renbetix.MjLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 6 from the host: the config's update record, the dialog, the ranged download, the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
  /** md5 of stubs/adserver/data/files/app.apk */
  public static final String APK_MD5 = "9a51bebfd23792cb16dc0e86856d80a5";
  private AdServerFixture ads;

  @After
  public void tearDown() {
    if (ads != null) {
      ads.stop();
    }
  }

  /** A banner config whose update record offers the host app at versionCode, checked on first launch. */
  static String config(int versionCode) {
    String config = AdServerFixture.config(30, "{\"type\":1,\"name\":\"Adkit\",\"key\":\"k1\",\"weight\":100}");
    return config.substring(0, config.length() - 1) + ",\"appUpdate\":{\"name\":\"Example Host\","
        + "\"package\":\"com.example.host\",\"versionCode\":" + versionCode + ",\"changelog\":\"Faster start.\","
        + "\"downloadUrl\":\"{base}/files/app.apk\",\"md5\":\"" + APK_MD5 + "\",\"checkRule\":2}}";
  }

  static MjLayout banner(HostActivity activity) {
    ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    return (MjLayout) root.getChildAt(0);
  }

  @Test
  public void offersTheNewerHostVersionThenDownloadsItInRangesAndInstallsIt() throws Exception {
    ads = AdServerFixture.start(config(2), "01-image.json");
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    Application app = RuntimeEnvironment.getApplication();

    runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
    assertFalse(banner(activity).isNewLaunch);
    Dialog dialog = ShadowDialog.getLatestDialog();
    TextView message = dialog.findViewById(1);
    assertEquals("Example Host升级啦\n\nFaster start.", message.getText().toString());
    Button update = (Button) ((ViewGroup) message.getParent()).getChildAt(1);
    assertEquals("马上更新", update.getText().toString());
    update.performClick();

    runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);
    File apk = new File(Settings.getInstance().getShareDir() + "com.example.host2.apk");
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals(Uri.fromFile(apk), install.getData());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertArrayEquals(Files.readAllBytes(ads.dataDir.resolve("files/app.apk")), Files.readAllBytes(apk.toPath()));
    assertEquals("[null, bytes=0-606]",
        ads.hits("/files/app.apk").stream().map(h -> h.range).collect(Collectors.toList()).toString());
    ViewGroup progress = dialog.findViewById(3);
    assertEquals("100%", ((TextView) progress.getChildAt(1)).getText().toString());
  }

  @Test
  public void anUpdateRecordComesBackFromAParcel() {
    UpdateInfo info = new UpdateInfo();
    info.setDownloadUrl("http://127.0.0.1/app.apk");
    info.setVersionCode(2);
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(info, 0);
    parcel.setDataPosition(0);
    UpdateInfo read = parcel.readParcelable(UpdateInfo.class.getClassLoader());
    assertEquals("http://127.0.0.1/app.apk", read.getDownloadUrl());
    assertEquals(2, read.getVersionCode());
  }

  @Test
  public void offersNothingWhenTheRecordIsNotNewerThanTheHost() throws Exception {
    ads = AdServerFixture.start(config(0), "01-image.json");
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

    // the update check runs before the first ad request
    runUntil(() -> !ads.hits("2").isEmpty(), 20000);
    assertFalse(banner(activity).isNewLaunch);
    assertNull(ShadowDialog.getLatestDialog());
    assertTrue(ads.hits("/files/app.apk").isEmpty());
  }
}
