/*
 * Checks that an update offer for runtime type 5 is accepted, stored in the runtime directory and
 * loaded on the next start. A runtime placed only in the shared folder is never loaded, even when
 * the preferences name it.
 */
package com.mj.config;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import com.mj.constants.Constants;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RuntimeUpdateTest {
  private AdServerFixture ads;

  @After
  public void tearDown() {
    ads.stop();
  }

  @Test
  public void askedUpdateFetchesTheRuntimeAndTheNextStartLoadsIt() throws Exception {
    // The config asks for an update with a tip and lists one type-5 runtime jar at
    // {base}/files/mjrt.dex.jar, with key2 "2".
    ads = AdServerFixture.start("{\"status\":\"200\",\"askUpdate\":1,\"updateTip\":\"New%20SDK\","
        + "\"rations\":[{\"type\":1,\"name\":\"Adkit\",\"key\":\"k\",\"weight\":100}],"
        + "\"updates\":[{\"type\":5,\"name\":\"mjrt.dex.jar\",\"key\":\"{base}/files/mjrt.dex.jar\",\"key2\":\"2\"}]}",
        "01-image.json");
    Robolectric.buildActivity(HostActivity.class).setup();
    runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60000);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Accepting the dialog starts the download.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    Context context = RuntimeEnvironment.getApplication();
    // Preference read from the prefs named by Constants.prefsName; the download is complete once
    // needUpdate is true there.
    runUntil(() -> context.getSharedPreferences(Constants.prefsName, 0).getBoolean("needUpdate", false), 30000);
    // The installed runtime is recorded as name and key2 joined by a comma under runtime5.
    assertEquals("mjrt.dex.jar,2", context.getSharedPreferences(Constants.dexVersionKey, 0).getString("runtime5", ""));
    Path slot = Path.of(RuntimeLoader.getRuntimeDir(context), "5");
    Path served = ads.dataDir.resolve("files");
    assertArrayEquals(Files.readAllBytes(served.resolve("mjrt.dex.jar")), Files.readAllBytes(slot.resolve("mjrt.dex.jar")));
    // The properties file is not in the update list, yet it is fetched into the same slot next to
    // the jar.
    assertArrayEquals(Files.readAllBytes(served.resolve("mjrt.properties")), Files.readAllBytes(slot.resolve("mjrt.properties")));

    // The second start loads the stored runtime into the dex map under its type.
    Robolectric.buildActivity(HostActivity.class).setup();
    AdEntry entry = (AdEntry) RuntimeLoader.getInstance().getDexMap().get(5);
    assertEquals("onImpressionAd", entry.config.getListenerApis().get("mj.onImpressionAd"));
    // Waits for a report under 3 carrying "ac":"4" once the loaded runtime is running.
    runUntil(() -> ads.hits("3").stream().anyMatch(h -> h.data.contains("\"ac\":\"4\"")), 60000);
  }

  @Test
  public void aRuntimePlacedInTheSharedFolderIsNotLoaded() throws Exception {
    ads = AdServerFixture.start(null, "01-image.json");
    Context context = RuntimeEnvironment.getApplication();
    // Makes the preferences claim version 2 is installed, so only the file location differs from
    // the first test.
    context.getSharedPreferences(Constants.dexVersionKey, 0).edit().putString("runtime5", "mjrt.dex.jar,2").commit();
    Path shared = Path.of(Settings.getInstance().getShareDir(), "5");
    Files.createDirectories(shared);
    Files.copy(ads.dataDir.resolve("files/mjrt.dex.jar"), shared.resolve("mjrt.dex.jar"));
    Files.copy(ads.dataDir.resolve("files/mjrt.properties"), shared.resolve("mjrt.properties"));

    Robolectric.buildActivity(HostActivity.class).setup();
    // Nothing is loaded for type 5 from the shared folder.
    assertNull(RuntimeLoader.getInstance().getDexMap().get(5));
  }
}
