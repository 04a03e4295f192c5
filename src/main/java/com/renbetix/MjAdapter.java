package com.renbetix;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mj.constants.Constants;
import com.mj.device.Initializer;
import com.mj.device.Util;
import com.mj.obj.ItemData;
import com.mj.obj.Ration;
import com.mj.obj.StyleConfig;
import com.eldato.android.EldatoTargeting;
import com.eldato.android.cache.ItemConfig;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base adapter for the ad networks. Subclasses handle the ad request.
 */
public abstract class MjAdapter {

  private Ration ration; /* The info used to fetch the ad */
  /**
   * Volatile so a flag set by setFlag on one thread is seen by others.
   */
  protected volatile boolean enabled = true; /* Whether the adapter is enabled */
  private static List excludedTypes; /* Network types that get entry 53 set and entry 54 cleared */

  /**
   * This field is static, so every constructor call overwrites it and all adapters share the
   * layout of the most recently built one; get() returns null once that layout is collected.
   */
  protected static WeakReference layoutRef; /* The reference to the MjLayout instance */

  /* Init excludedTypes */
  static {
		new Initializer();
		excludedTypes = Arrays.asList(new Integer[] { 10, 16, 26, 30, 36, 37, 99 });
  }

  /**
   * MjAdapter constructor.
   * @param layout The MjLayout the adapter belongs to
   * @param ration The info used to fetch the ad
   */
  public MjAdapter(Object layout, Object ration) {
    this.layoutRef = new WeakReference(layout);
    this.ration = (Ration) ration;
    String mjAppId = this.ration.appId;
    String mjAdUnit = this.ration.adUnit;
    boolean testMode = this.ration.testMode;
    MjLayout mjLayout = (MjLayout) this.layoutRef.get();
    // Without a layout there is no style or activity to read, so nothing is collected.
    if (mjLayout == null) {
      new Initializer();
      return;
    }

    /* Collect the settings for the ad request */
    Activity act = null;
    StyleConfig styleConfig = mjLayout.adConfig;
    // Color.rgb packs an opaque ARGB int; for example rgb(65, 65, 65) gives 0xFF414141.
    int primaryColor = Color.rgb(styleConfig.primaryRed, styleConfig.primaryGreen, styleConfig.primaryBlue);
    int secondaryColor = Color.rgb(styleConfig.secondaryRed, styleConfig.secondaryGreen, styleConfig.secondaryBlue);
    int textColor = Color.rgb(65, 65, 65);

    // The display size and package name come from the activity, so collection stops when it is
    // gone.
    if ((act = (Activity) mjLayout.activityRef.get()) == null) {
      new Initializer();
      return;
    }
    boolean isReflectionAllowed = Util.isTargetingPresent();
    Map localMap = new HashMap();
    localMap.put(Integer.valueOf(1), act);
    localMap.put(Integer.valueOf(2), mjAppId);
    localMap.put(Integer.valueOf(3), mjAdUnit);
    localMap.put(Integer.valueOf(4), styleConfig.styleOption);

    if (isReflectionAllowed)
      localMap.put(Integer.valueOf(5), EldatoTargeting.getTestMode(testMode));
    else {
      localMap.put(Integer.valueOf(5), Boolean.valueOf(testMode));
    }
    localMap.put(Integer.valueOf(6), act);

    localMap.put(Integer.valueOf(7), Integer.valueOf(primaryColor));
    localMap.put(Integer.valueOf(8), Integer.valueOf(secondaryColor));
    localMap.put(Integer.valueOf(9), Integer.valueOf(255));

    localMap.put(Integer.valueOf(10), null);
    localMap.put(Integer.valueOf(11), null);

    localMap.put(Integer.valueOf(12), Integer.valueOf(0));
    localMap.put(Integer.valueOf(13), Integer.valueOf(0));
    localMap.put(Integer.valueOf(14), Boolean.valueOf(false));

    localMap.put(Integer.valueOf(15), null);
    localMap.put(Integer.valueOf(16), Boolean.valueOf(false));
    if (isReflectionAllowed) {
      EldatoTargeting.Gender gender = EldatoTargeting.getGender();
      if (gender == EldatoTargeting.Gender.FEMALE)
        localMap.put(Integer.valueOf(17), "female");
      else if (gender == EldatoTargeting.Gender.MALE)
        localMap.put(Integer.valueOf(17), "male");
      else {
        localMap.put(Integer.valueOf(17), null);
      }

      localMap.put(Integer.valueOf(18), EldatoTargeting.getBirthDate());
      localMap.put(Integer.valueOf(19), EldatoTargeting.getPostalCode());
      // True only when locationMode is 1.
      localMap.put(Integer.valueOf(20), Boolean.valueOf(styleConfig.locationMode == 1));
      localMap.put(Integer.valueOf(21), EldatoTargeting.getKeywords());
    } else {
      localMap.put(Integer.valueOf(17), "male");
      localMap.put(Integer.valueOf(18), null);
      localMap.put(Integer.valueOf(19), null);
      localMap.put(Integer.valueOf(20), null);
      localMap.put(Integer.valueOf(21), null);
    }

    Display display = act.getWindowManager().getDefaultDisplay();
    // Stored as width "x" height, for example "1080x1920".
    localMap.put(Integer.valueOf(22), display.getWidth() + "x" + display.getHeight());
    localMap.put(Integer.valueOf(23), null);

    localMap.put(Integer.valueOf(24), Boolean.valueOf(true));
    localMap.put(Integer.valueOf(25), act.getPackageName());
    localMap.put(Integer.valueOf(26), Integer.valueOf(0));
    localMap.put(Integer.valueOf(27), Integer.valueOf(0));
    localMap.put(Integer.valueOf(28), Integer.valueOf(0));
    localMap.put(Integer.valueOf(29), Integer.valueOf(0));

    if (isReflectionAllowed) {
      // Formatted as yyyyMMdd, so 20 March 1990 becomes "19900320"; without a birth date the entry
      // is null.
      String birthdate = EldatoTargeting.getBirthDate() != null ? new SimpleDateFormat("yyyyMMdd").format(EldatoTargeting.getBirthDate().getTime()) : null;
      localMap.put(Integer.valueOf(30), birthdate);
    } else {
      localMap.put(Integer.valueOf(30), null);
    }

    localMap.put(Integer.valueOf(31), mjLayout.lastLocation);
    localMap.put(Integer.valueOf(32), Integer.valueOf(0));
    localMap.put(Integer.valueOf(33), Integer.valueOf(textColor));
    localMap.put(Integer.valueOf(34), Integer.valueOf(255));
    localMap.put(Integer.valueOf(35), Integer.valueOf(5));

    localMap.put(Integer.valueOf(36), Boolean.valueOf(true));
    localMap.put(Integer.valueOf(37), Integer.valueOf(15));
    localMap.put(Integer.valueOf(38), null);
    localMap.put(Integer.valueOf(39), null);
    localMap.put(Integer.valueOf(40), Integer.valueOf(0));
    localMap.put(Integer.valueOf(41), Integer.valueOf(-1));
    localMap.put(Integer.valueOf(42), Boolean.valueOf(false));
    localMap.put(Integer.valueOf(43), "Mj SDK v1.0.0");
    localMap.put(Integer.valueOf(44), Integer.valueOf(311));
    localMap.put(Integer.valueOf(45), Integer.valueOf(0));
    localMap.put(Integer.valueOf(46), Integer.valueOf(0));
    localMap.put(Integer.valueOf(47), Boolean.valueOf(false));
    localMap.put(Integer.valueOf(48), Integer.valueOf(0));
    localMap.put(Integer.valueOf(49), Boolean.valueOf(true));
    localMap.put(Integer.valueOf(50), Double.valueOf(0.0D));
    localMap.put(Integer.valueOf(51), Double.valueOf(0.0D));

    localMap.put(Integer.valueOf(52), null);
    localMap.put(Integer.valueOf(53), Boolean.valueOf(false));
    localMap.put(Integer.valueOf(54), Boolean.valueOf(true));
    localMap.put(Integer.valueOf(55), null);
    localMap.put(Integer.valueOf(56), null);
    localMap.put(Integer.valueOf(57), null);
    localMap.put(Integer.valueOf(58), null);
    localMap.put(Integer.valueOf(59), mjLayout.screenWidth);
    localMap.put(Integer.valueOf(60), mjLayout.adHeight);

    // This runs after entries 53 and 54 get their defaults, so the listed network types end up
    // with 53 true and 54 false; moved above those puts, the override would be lost.
    if (excludedTypes.contains(Integer.valueOf(this.ration.networkType))) {
      localMap.put(Integer.valueOf(53), Boolean.valueOf(true));
      localMap.put(Integer.valueOf(54), Boolean.valueOf(false));
    }
    localMap.put(Integer.valueOf(61), Integer.valueOf(1));
    localMap.put(Integer.valueOf(62), Integer.valueOf(2));
    localMap.put(Integer.valueOf(63), Integer.valueOf(2));

    // Coordinates are sent only when location mode is on and a location is known; otherwise
    // entries 65 and 66 hold Integer 0, not Double, so readers must not assume a Double.
    if ((styleConfig.locationMode == 1) && (mjLayout.lastLocation != null)) {
      localMap.put(Integer.valueOf(64), Boolean.valueOf(true));
      localMap.put(Integer.valueOf(65), Double.valueOf(mjLayout.lastLocation.getLatitude()));
      localMap.put(Integer.valueOf(66), Double.valueOf(mjLayout.lastLocation.getLongitude()));
    } else {
      localMap.put(Integer.valueOf(64), Boolean.valueOf(false));
      localMap.put(Integer.valueOf(65), Integer.valueOf(0));
      localMap.put(Integer.valueOf(66), Integer.valueOf(0));
    }

    localMap.put(Integer.valueOf(67), null);
    localMap.put(Integer.valueOf(68), "");
    localMap.put(Integer.valueOf(69), "");
    new Initializer();
  }

  /**
   * Setter for the ConfigRepository; does nothing here, subclasses may override it.
   * @param configRepository The configuration records.
   */
  public void setConfigRepository(ItemConfig configRepository) {}

  /**
   * Removes all but the last child view of the MjLayout's parent view,
   * if there is more than one and the new AdView has children.
   * @param main The associated MjLayout instance refs.
   * @param newAdView The current AdView instance refs.
   */
  protected void removePreAdview(MjLayout main, ViewGroup newAdView) {
    int parentChildCount = ((RelativeLayout) main.parentRef.get()).getChildCount();
    int newChildCount = newAdView.getChildCount();

    // Nothing is removed unless the parent holds more than one child and the new AdView has at
    // least one child.
    if (parentChildCount > 1 && newChildCount > 0) {
      // The count is taken once and index 0 is always removed, so every child but the last goes;
      // with 3 children, two removals leave only the newest.
      for (int i = 0; i < parentChildCount - 1; i++) {
        if (((RelativeLayout) (main.parentRef.get())).getChildAt(0) != null) {
          Log.d(Constants.sdkVersionName, "remove pre adview " + ((RelativeLayout) main.parentRef.get()).getChildAt(0));
          ((RelativeLayout)main.parentRef.get()).removeViewAt(0);
        }
      }
    }
  }

  /**
   * Removes all but the last child view of the MjLayout's parent view,
   * without checking the new AdView
   * @param main The associated MjLayout instance refs.
   * @param newAdView The current AdView instance refs.
   */
  protected void forceRemovePreAdview(MjLayout main, ViewGroup newAdView) {
    int parentChildCount = ((RelativeLayout)main.parentRef.get()).getChildCount();

    // Same removal as removePreAdview, but the new view's children are not checked.
    if (parentChildCount > 1) {
      for (int i = 0; i < parentChildCount - 1; i++) {
        if (((RelativeLayout)(main.parentRef.get())).getChildAt(0) != null) {
          Log.d(Constants.sdkVersionName, "remove pre adview " + ((RelativeLayout)main.parentRef.get()).getChildAt(0));
          ((RelativeLayout)main.parentRef.get()).removeViewAt(0);
        }
      }
    }
  }

  /**
   * Stub method to set the class loader for specific ad network subclasses
   * @param loader The class loader
   */
  public void setDexClassLoader(ClassLoader loader) {}

  /**
   * Handles the ad request; does nothing here, subclasses override it.
   */
  public void handle() {}

  /**
   * Remove all child views of this AdView's parent, if it has one
   * @param adView The AdView instances to operate on
   */
  protected void removeParentFromAdview(ViewGroup adView) {
	  // The parent is cast to RelativeLayout, and all of its children are removed, not only this
	  // view.
	  if(adView.getParent()!=null)
        ((RelativeLayout)adView.getParent()).removeAllViews();
  }

  /**
   * Add the adView as a child of the parentRef, and remove the other child views there.
   * If current AdView has a parent, then all of that parent's child views are removed first
   * @param adView The adView to show
   */
  public void triggerAdInHandler(ViewGroup adView) {
	  // A view that still has a parent cannot be added to another one, so the adView is detached
	  // from its old parent, and that parent's other children are cleared with it.
	  removeParentFromAdview(adView);
	  ((RelativeLayout)((MjLayout)layoutRef.get()).parentRef.get()).addView(adView, new RelativeLayout.LayoutParams(-1, -2));
	  // This runs after the add, so the older ads sit at the front and the new view, being last,
	  // survives the removal.
	  removePreAdview((MjLayout)layoutRef.get(), adView);
  }

  /**
   * Returns whether the ad has a first list entry; with ad type 2 only if there is no view.
   * @param ad The ad whose list is checked.
   * @param aView The current adView, if any.
   */
  protected boolean requestStrategy(ItemData ad, ViewGroup aView) {
	  // Type 1 needs an ad with a first list entry; type 2 additionally needs no current view; any
	  // other type never requests.
	  if (ration.adType == 1)
		  return (ad != null) && (ad.getItems().get(0) != null);
	  if (ration.adType == 2)
		  return (aView == null) && (ad != null) && (ad.getItems().get(0) != null);
	  return false;
  }

  /**
   * Set the enabled flag.
   * @param enabled The flag state
   */
  public void setFlag(boolean enabled) {
	  this.enabled = enabled;
  }
}
