/*
 * Network adapter whose onHandler does nothing, so it never reports success or failure and the SDK
 * has to time it out.
 */
package com.mj.ads.tasks;

import android.content.Context;
import android.widget.RelativeLayout;
import com.mj.adapters.CustomizedAdapter;

/** A network adapter that never answers. */
public class SilentAdapter extends CustomizedAdapter {
  public SilentAdapter(Object layout, Object ration) {
    super(layout, ration);
  }

  @Override
  public void onHandler(Context context, RelativeLayout layout, String key, String key2) {}
}
