package com.renbetix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mj.ads.tasks.AdCallbackWatcher;
import com.mj.ads.tasks.AdInitTask;
import com.mj.ads.tasks.AdRequestTask;
import com.mj.ads.tasks.CloseButtonAdder;
import com.mj.config.Settings;
import com.mj.constants.Constants;
import com.mj.database.DownloadDao;
import com.mj.database.SstLogDao;
import com.mj.device.PingScheduler;
import com.mj.device.UpdateChecker;
import com.mj.obj.Ration;
import com.mj.obj.StyleConfig;
import com.session.tracking.StatTracker;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The banner a host app adds to its layout. It starts the SDK: the databases, the update checker,
 * the watcher of the ad rounds and the first round, and holds the state of the rounds.
 */
public class MjLayout extends RelativeLayout {
	public static Animation fadeAnimation;

	/** Read by the update check: true until the first check of this launch. */
	public boolean isNewLaunch = true;
	/** Set by the host when the process is to end with the banner's activity. */
	public boolean shutDown = false;

	public WeakReference activityRef;
	public WeakReference parentRef;
	public Handler handler;
	public ScheduledExecutorService scheduler;
	public StyleConfig adConfig;
	public ConfigFetcher rationSelector;
	public AdapterFactory adapterFactory;
	public MjAdapter adapter;
	public Ration currentRation;
	public Ration previousRation;
	public Iterator rationIterator;
	public List rationList;
	public List rations;
	public AdCallbackWatcher networkRunnable;
	public ImageView closeButton;
	public Location lastLocation;

	public volatile boolean started;
	public volatile boolean ready;
	public volatile boolean pending;
	public volatile boolean connected;
	public volatile boolean visibleFlag;
	public volatile boolean enabledFlag;
	public volatile boolean exhausted;
	public volatile boolean fallbackEnabled;
	public volatile int failCount;
	public int configAttempts;
	public int lastSdkVersion;
	public int sdkVersion;
	public String orientationCode;
	public String deviceId;
	public String networkKind;
	public String resultCode = "1";
	public String versionJson = "";
	public String statusText = "";
	public String extraParam1 = "";
	public String extraParam2 = "";
	public long requestStartTime;
	public int adType;
	public int screenWidth;
	public int adHeight;

	public MjLayout(Activity activity, String unitId, RelativeLayout parent) {
		super(activity);
		activityRef = new WeakReference(activity);
		parentRef = new WeakReference(this);
		handler = new Handler();
		scheduler = Executors.newScheduledThreadPool(2);
		if (fadeAnimation == null) {
			fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
			fadeAnimation.setDuration(500L);
		}
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		Settings.ratio = metrics.density;
		// downloaded packages stay in the app's own folder, where no other app can replace them
		Settings.getInstance().setShareDir(activity.getExternalFilesDir(null) + "/MJ/share/");
		screenWidth = metrics.widthPixels;
		adHeight = StatTracker.scale(50, Settings.ratio);
		orientationCode = activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT ? "0" : "1";
		deviceId = Secure.getString(activity.getContentResolver(), Secure.ANDROID_ID);
		if (deviceId == null) {
			deviceId = "";
		}
		canShowAd();
		try {
			LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			lastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			lastLocation = null;
		}
		closeButton = new ImageView(activity);
		closeButton.setImageBitmap(BitmapFactory.decodeStream(
				getClass().getClassLoader().getResourceAsStream("assets/remove1.png")));
		closeButton.setOnClickListener(new CloseListener());

		DownloadDao.getInstance().init(activity);
		SstLogDao.getInstance().open(activity);
		UpdateChecker.init(activity);
		adapterFactory = new AdapterFactory(activity);
		networkRunnable = new AdCallbackWatcher(this);
		new Thread(networkRunnable).start();
		started = true;
		ready = true;
		parent.addView(this, new RelativeLayout.LayoutParams(-1, -2));
		scheduler.schedule(new AdInitTask(this, unitId), 0L, TimeUnit.SECONDS);
	}

	/** Takes the next of the best rations (starting over after the last) and requests its ad. */
	public final void loadNextRation() {
		if ((rationIterator == null || !rationIterator.hasNext()) && rationSelector != null
				&& rationSelector.weightedRations != null) {
			List weighted = rationSelector.weightedRations;
			rationIterator = (weighted.size() > 3 ? weighted.subList(0, 3) : weighted).iterator();
		}
		previousRation = currentRation;
		currentRation = rationIterator != null && rationIterator.hasNext() ? (Ration) rationIterator.next() : null;
		handler.post(new AdRequestTask(this));
	}

	/** Whether an ad may be requested now: the activity runs and the network is up. */
	public final boolean canShowAd() {
		Activity activity = (Activity) activityRef.get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		connected = network != null && network.isConnected();
		networkKind = network == null || network.getTypeName() == null ? "" : network.getTypeName();
		return !activity.isFinishing();
	}

	/** Leaves only the newest ad view in the banner. */
	public final void removeExtraChildView() {
		if (adapter != null) {
			adapter.forceRemovePreAdview(this, null);
		}
	}

	/** The version of the current network's SDK, or this SDK's. */
	public final String getSdkVersionInfo() {
		Object version = currentRation == null ? null : Settings.localVersionMap.get(Integer.valueOf(currentRation.type));
		return version == null ? Constants.sdkVersionName : version.toString();
	}

	/** Reports the request of an ad. */
	public final void reportRequest(String result, String name) {
		resultCode = result;
		versionJson = name;
		PingScheduler.sendPing(this, Constants.codeOne);
	}

	/** Notes the answer of a request; a request that came back with an error is reported. */
	public final void reportRequestSuccess(String result, String message) {
		resultCode = result;
		versionJson = message;
		if ("0".equals(result)) {
			PingScheduler.sendPing(this, Constants.codeOne);
		}
	}

	/** The result of a request: "1" an ad is shown, anything else a failure. */
	public final void handleServerResponse(String result, String message, int type) {
		boolean shown = "1".equals(result);
		resultCode = shown ? "1" : "0";
		versionJson = message;
		PingScheduler.sendPing(this, shown ? Constants.codeTwo : Constants.codeOne);
		if (shown) {
			((Activity) activityRef.get()).runOnUiThread(new CloseButtonAdder(this));
		}
		Settings.getInstance().setState(shown ? 1 : -1);
	}

	/** A request that failed: flag 1 marks it failed for the watcher. */
	public final void setExtraParams(String param1, String param2, String result, String message, int flag) {
		extraParam1 = param1;
		extraParam2 = param2;
		resultCode = result;
		versionJson = message;
		PingScheduler.sendPing(this, Constants.codeOne);
		Settings.getInstance().setState(-flag);
	}

	/** The banner's activity is finishing: no more rounds. */
	public final void onExit(Activity activity) {
		started = false;
		ready = false;
		handler.removeCallbacksAndMessages(null);
		scheduler.shutdown();
	}

	private final class CloseListener implements View.OnClickListener {
		public final void onClick(View v) {
			setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		}
	}
}
