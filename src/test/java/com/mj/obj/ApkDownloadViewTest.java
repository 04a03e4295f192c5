package com.mj.obj;

import static com.mj.AdServerFixture.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import com.sun.net.httpserver.HttpServer;
import com.example.host.HostActivity;
import com.mj.AdServerFixture;
import com.mj.config.Settings;
import com.mj.database.DownloadDao;
import com.mj.device.UpdateCheckerTest;
import com.renbetix.MjLayout;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download of job 6: resumed from the ranges kept in mj_db, failed on a wrong MD5. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadViewTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private AdServerFixture ads;
  private HostActivity activity;
  private String url;

  @Before
  public void setUp() throws Exception {
    ads = AdServerFixture.start(AdServerFixture.config(30, "{\"type\":1,\"name\":\"Adkit\",\"key\":\"k1\",\"weight\":100}"),
        "01-image.json");
    activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    url = ads.server.baseUrl() + "files/app.apk";
  }

  @After
  public void tearDown() {
    ads.stop();
    DownloadDao.getInstance().close();
  }

  private ApkDownloadView prepare(String md5) {
    ApkInfo info = new ApkInfo();
    info.setAppName("Example Host");
    info.setPackageName("com.example.host");
    info.setVersionCode(2);
    info.setDownloadUrl(url);
    info.setMd5(md5);
    MjLayout layout = (MjLayout) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    return new ApkDownloadView(activity, info, layout);
  }

  private ApkDownloadView download(String md5) {
    ApkDownloadView view = prepare(md5);
    view.startDownloadThread();
    return view;
  }

  private String ranges() {
    return ads.hits("/files/app.apk").stream().map(h -> h.range).collect(Collectors.toList()).toString();
  }

  @Test
  public void resumesACutShortDownloadFromItsStoredRange() throws Exception {
    byte[] apk = Files.readAllBytes(ads.dataDir.resolve("files/app.apk"));
    File file = new File(Settings.getInstance().getShareDir() + "com.example.host2.apk");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), Arrays.copyOf(apk, 250));
    DownloadDao.getInstance().insertThreads(Arrays.asList(new DownloadInfo(0, 0, apk.length - 1, 250, url)));

    ApkDownloadView view = download(UpdateCheckerTest.APK_MD5);
    runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);

    assertEquals("[bytes=250-" + (apk.length - 1) + "]", ranges());
    assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    assertEquals(apk.length, ((DownloadInfo) DownloadDao.getInstance().getThreads(url).get(0)).getCompleteSize());
    assertEquals("100%", view.percentText.getText().toString());
  }

  @Test
  public void deletesTheFileAndShowsTheFailureWhenTheMd5IsWrong() {
    ApkDownloadView view = download("0123456789abcdef0123456789abcdef");
    File file = new File(view.filePath);
    runUntil(() -> "下载失败".contentEquals(view.percentText.getText()) && !file.exists(), 20000);

    assertEquals("[null, bytes=0-606]", ranges());
    assertTrue(DownloadDao.getInstance().isNewUrl(url));
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void aDownloadWhoseSizeIsUnknownStoresNoRangesSoTheNextStartPreparesAgain() throws Exception {
    HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    chunked.createContext("/", ex -> {
      ex.sendResponseHeaders(200, 0); // chunked: no content length
      ex.getResponseBody().write(new byte[100]);
      ex.close();
    });
    chunked.start();
    // a size the server does not send, and a server that can't be reached
    for (String from : new String[] {"http://127.0.0.1:" + chunked.getAddress().getPort() + "/app.apk",
        "http://127.0.0.1:1/app.apk"}) {
      url = from;
      ApkDownloadView view = prepare(null);
      runUntil(() -> view.finished, 20000);
      assertTrue(DownloadDao.getInstance().isNewUrl(url));
    }
    chunked.stop(0);
  }
}
