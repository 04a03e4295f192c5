package com.mj.config;

import android.util.Log;

import com.eldato.android.cache.ItemConfig;
import com.mj.constants.Constants;
import com.session.tracking.StatTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import dalvik.system.DexClassLoader;

/**
 * A downloaded SDK runtime: its jar, the class loader over it and the API mapping read from the
 * .properties file beside it.
 */
public final class AdEntry {
	public String dexPath;
	public ItemConfig config;
	public ClassLoader classLoader;

	public final void load(String dexPath) {
		this.dexPath = dexPath;
		String props = dexPath.replaceAll("dex.jar", "properties");
		try {
			InputStream is = new FileInputStream(props);
			try {
				config = StatTracker.parseProperties(is);
			} finally {
				is.close();
			}
			File optimizedDir = new File(new File(dexPath).getParentFile(), "odex");
			optimizedDir.mkdirs();
			classLoader = new DexClassLoader(dexPath, optimizedDir.getPath(), null, AdEntry.class.getClassLoader());
		} catch (Throwable e) {
			Log.w(Constants.sdkVersionName, "load runtime " + dexPath + " failed: " + e);
		}
	}
}
