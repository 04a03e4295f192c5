package com.mj;

import android.app.Application;
import com.mj.constants.Constants;

/** The test host's application: no test reaches an outside server; a fixture points the SDK at its stand-in. */
public class LoopbackApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    Constants.proxyUrl = "http://127.0.0.1:1/";
    Constants.collectorUrl = "https://127.0.0.1:1/";
  }
}
