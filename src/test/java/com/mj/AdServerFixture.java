package com.mj;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.os.Looper;
import com.mj.constants.Constants;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Starts the stand-in ad server on a copy of the example inventory and points the SDK at it. */
public final class AdServerFixture {
  private static final Path EXAMPLE = Path.of("stubs/adserver/data");
  public final AdServerStub server;
  public final Path dataDir;

  private AdServerFixture(Path dataDir) throws IOException {
    this.dataDir = dataDir;
    server = new AdServerStub(0, dataDir.toFile());
    server.start();
    Constants.proxyUrl = server.baseUrl();
  }

  /** The example inventory with the given config (null: the example's) and banner ads (none: all). */
  public static AdServerFixture start(String config, String... ads) throws IOException {
    Path dir = Files.createTempDirectory("adserver");
    for (String sub : new String[] {"files", "selfads", "ads"}) {
      Files.createDirectories(dir.resolve(sub));
      try (var files = Files.list(EXAMPLE.resolve(sub))) {
        for (Path f : files.collect(Collectors.toList())) {
          if (!sub.equals("ads") || ads.length == 0) {
            Files.copy(f, dir.resolve(sub).resolve(f.getFileName()));
          }
        }
      }
    }
    for (int i = 0; i < ads.length; i++) {
      Files.copy(EXAMPLE.resolve("ads").resolve(ads[i]), dir.resolve("ads").resolve(String.format("%02d.json", i)));
    }
    Files.copy(EXAMPLE.resolve("interstitial.json"), dir.resolve("interstitial.json"));
    if (config == null) {
      Files.copy(EXAMPLE.resolve("config.json"), dir.resolve("config.json"), StandardCopyOption.REPLACE_EXISTING);
    } else {
      Files.writeString(dir.resolve("config.json"), config);
    }
    return new AdServerFixture(dir);
  }

  /** A banner config with the given rations (JSON objects) and cycle time, and nothing else. */
  public static String config(int cycleTime, String... rations) {
    return "{\"status\":\"200\",\"cycleTime\":" + cycleTime + ",\"rations\":[" + String.join(",", rations) + "]}";
  }

  public List<AdServerStub.Hit> hits(String pathOrStatus) {
    return server.hits().stream()
        .filter(h -> h.path.startsWith(pathOrStatus) || pathOrStatus.equals(h.status))
        .collect(Collectors.toList());
  }

  /** Runs the main looper until the condition holds; fails after the timeout. */
  public static void runUntil(BooleanSupplier condition, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  public void stop() {
    server.stop();
  }
}
