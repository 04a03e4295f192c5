/*
 * Checks that the detail dialog of an app ad shows its icon, name, text and two screenshots. The
 * selected screenshot and its neighbour are fetched into the file cache and decoded into the
 * shared bitmap cache. The download button starts MjService, and cache entries are keyed by full
 * URL.
 */
package com.mj.banner;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import com.mj.AdServerFixture;
import com.mj.obj.AppDetail;
import com.renbetix.MjService;
import com.session.tracking.StatTracker;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the detail dialog of a type-3 click info, its gallery and its download button. */
@RunWith(RobolectricTestRunner.class)
public class DetailDialogTest {
  /**
   * Example files used as the expected bytes for what the cache stores.
   */
  private static final Path FILES = Path.of("stubs/adserver/data/files");
  private AdServerFixture ads;

  @After
  public void tearDown() {
    ads.stop();
  }

  private static Bitmap bitmap(ImageView view) {
    return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
  }

  @Test
  public void showsTheAppLoadsTheSelectedScreenshotsAndDownloads() throws Exception {
    // Example config with only the web-page ad, whose item carries the app detail.
    ads = AdServerFixture.start(null, "03-web-page.json");
    String base = ads.server.baseUrl();
    String json = Files.readString(Path.of("stubs/adserver/data/ads/03-web-page.json"));
    // The ad file is parsed directly, with {base}/ replaced so the image URLs point at the running
    // server.
    AppDetail detail = (AppDetail) StatTracker.parseAdResponse(
        json.replace("{base}/", base)).getItems().get(0);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    DetailDialog dialog = new DetailDialog(activity, detail);
    // The dialog's views are looked up by the numeric ids it gives them: 5 gallery, 3 header row,
    // 4 description, 7 download button.
    Gallery gallery = dialog.findViewById(5);
    // The second screenshot is selected before show, so loading starts from it.
    gallery.setSelection(1);
    dialog.show();

    ViewGroup row = dialog.findViewById(3);
    ImageView icon = (ImageView) row.getChildAt(1);
    assertEquals("Example App", ((TextView) row.getChildAt(2)).getText().toString());
    assertEquals("An example app.\nTwo screenshots below.",
        ((TextView) ((ViewGroup) dialog.findViewById(4)).getChildAt(0)).getText().toString().trim());
    assertEquals(2, gallery.getCount());
    runUntil(() -> bitmap(icon) != null, 10000);
    // The icon is fetched from the server exactly once.
    assertEquals(1, ads.hits("/files/banner.png").size());

    // the selected screenshot (2) and its neighbour (1) come from the stand-in into the file cache
    String shot1 = base + "files/shot1.png";
    String shot2 = base + "files/shot2.png";
    runUntil(() -> ImageFileCache.isCached(shot1) && ImageFileCache.isCached(shot2), 10000);
    assertArrayEquals(Files.readAllBytes(FILES.resolve("shot2.png")), ImageFileCache.loadBytes(shot2));
    assertArrayEquals(Files.readAllBytes(FILES.resolve("shot1.png")), ImageFileCache.loadBytes(shot1));
    // The decoded bitmap is cached by URL, and the gallery must show this same instance.
    Bitmap shown = (Bitmap) DetailDialog.bitmapCache.get(shot2);
    assertNotNull(shown);
    runUntil(() -> bitmap((ImageView) gallery.getSelectedView()) == shown, 5000);

    assertNotNull(dialog.findViewById(7).getBackground());
    dialog.findViewById(7).performClick();
    Intent intent = shadowOf(activity).getNextStartedService();
    assertEquals(MjService.class.getName(), intent.getComponent().getClassName());
    assertEquals(base + "files/app.apk", intent.getStringExtra("downloadurl"));
    assertEquals("Example App", intent.getStringExtra("app_name"));
    // Starting the download leaves the dialog open.
    assertTrue(dialog.isShowing());

    // the cache never serves one URL's image for another (these two share the hash's lower half)
    ImageFileCache.saveFile("http://127.0.0.1/shot2579.png", new byte[] {1});
    // The two URLs share the lower half of their hash, yet a file saved for one must not count as
    // cached for the other.
    assertFalse(ImageFileCache.isCached("http://127.0.0.1/shot94462.png"));
  }
}
