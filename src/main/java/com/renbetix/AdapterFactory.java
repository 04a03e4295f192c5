package com.renbetix;

import android.content.Context;
import android.util.Log;

import com.mj.adapters.MjExchangeAdapter;
import com.mj.config.AdEntry;
import com.mj.config.RuntimeLoader;
import com.mj.constants.Constants;
import com.mj.obj.Ration;

/**
 * Creates the adapter of a ration: type 1 is the SDK's own exchange; other types come from a
 * downloaded runtime of that slot, or are the adapter class the ration names.
 */
public final class AdapterFactory {

	public AdapterFactory(Context context) {
		RuntimeLoader.getInstance().loadDexes(context);
	}

	public final MjAdapter createAdapter(MjLayout layout, Ration ration) {
		if (ration.type == 1) {
			return new MjExchangeAdapter(layout, ration);
		}
		AdEntry entry = (AdEntry) RuntimeLoader.getInstance().getDexMap().get(Integer.valueOf(ration.type));
		ClassLoader loader = entry != null && entry.classLoader != null ? entry.classLoader : getClass().getClassLoader();
		try {
			MjAdapter adapter = (MjAdapter) loader.loadClass(ration.name)
					.getConstructor(new Class[] { Object.class, Object.class }).newInstance(layout, ration);
			adapter.setDexClassLoader(loader);
			if (entry != null) {
				adapter.setConfigRepository(entry.config);
			}
			return adapter;
		} catch (Exception e) {
			Log.w(Constants.sdkVersionName, "no adapter for " + ration.name + ": " + e);
			return null;
		}
	}
}
