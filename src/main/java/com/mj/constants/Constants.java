/*
 * Shared constants for the SDK: preference file and key names, numeric codes held as strings,
 * short field names for request parameters, service endpoints and a cache folder on external
 * storage. Every field is public static and not final, so none is a compile-time constant. Any
 * code can reassign one at run time, and later reads then see the new value.
 */
package com.mj.constants;

import android.os.Environment;

public final class Constants {
	public static String sdkMode = "TEST";
	/**
	 * RuntimeLoader.loadDexes uses this as a preference file name, not as a key inside a file.
	 */
	public static String dexVersionKey = "currentDexVersion";
	/**
	 * Preference file written by both RuntimeLoader.markNeedUpdate and
	 * Settings.saveClickTimeRange.
	 */
	public static String prefsName = "clientSdkConfig";
	public static String sdkVersionName = "Adkit SDK 1.8.5";
	/**
	 * String forms of the digits 0 through 8.
	 */
	public static String codeZero = "0";
	public static String codeOne = "1";
	public static String codeTwo = "2";
	public static String codeThree = "3";
	public static String codeFour = "4";
	public static String codeFive = "5";
	public static String codeSix ="6";
	public static String codeSeven ="7";
	public static String codeEight = "8";
	// ---------key----------
	public static String keyDevice = "de";
	public static String keyType = "ty";
	public static String keyNetwork = "ne";
	public static String keyDeviceVersion = "dv";
	public static String keyPhone = "ph";
	public static String keyOs = "os";
	public static String keyResolution = "re";
	public static String keySimInfo = "si";
	public static String keyCountry = "co";
	public static String keyDisplay = "di";
	public static String keyLanguage = "la";
	public static String keySession = "se";
	public static String keyAffiliate = "af";
	public static String keyAppId = "ap";
	public static String keyAdId = "ad";
	public static String keyAccount = "ac";
	public static String keyAttribute = "at";
	public static String keyTest = "te";
	public static String keyMj = "mj";
	public static String keyPosition = "po";
	public static String keySerial = "sn";
	public static String keyChannel = "ch";
	public static String keyVersion = "ve";
	public static String keySystem = "sy";
	public static String keyPackage = "pac";
	public static String keyBsd="bsd";
	public static String keyCid="cid";
	public static String keyLac="lac";
	public static String keyManufacturer="mfr";
	public static String keyCs="cs";
	public static String keyCu ="cu";
	public static String keyIs="is";
	public static String keyFa ="fa";
	public static String keyFc ="fc";
	public static String keyMja ="mja";
	public static String keyHtc ="htc";
	public static String keyRrid="rrid";
	public static String keyCorid="corid";
	
	public static String proxyUrl = "http://proxy.adkit.example/";
	public static String collectorUrl = "https://collector.mobile.cnzz.com";
	/**
	 * Resolved once, when the class initialises, from the external storage directory.
	 */
	public static String cacheDir = Environment.getExternalStorageDirectory()+ "/adkit/";
	/**
	 * Settings.saveClickTimeRange stores the value under this key in milliseconds.
	 */
	public static String clickTimeRangeKey ="clickTimeRange";
	public static String encryptPropsKey ="encrptPropertiesTurnon";
	public static String automationKey="automation_turn_on";
	public static String lastCheckUpdateKey="lastCheckUpdateTime";
	public static String rationKey="ration_key";
	
	static {
		// builds the API mapping text; the result is not kept
		new StringBuilder("listenerAPIs_mj.onImpressionAd=onImpressionAd").append(System.getProperty("line.separator"))
			.append("APIConfigs_mj.AdView.setAdViewListener=com.mj.MjLayout|setMjInterface").append(System.getProperty("line.separator"))
			.append("listenerAPIs_mj.onClickAd=onClickAd").append(System.getProperty("line.separator"))
			.append("APIConfigs_mj.AdView.constructor.xml=com.mj.MjLayout||android.content.Context&100|android.util.AttributeSet&101|android.widget.RelativeLayout&102").append(System.getProperty("line.separator"))
			.append("APIConfigs_mj.AdView.constructor.code=com.mj.MjLayout||android.app.Activity&103|java.lang.String&104|android.widget.RelativeLayout&102").append(System.getProperty("line.separator"))
			.append("APIConfigs_mj.AdView.AdViewListener=com.mj.MjInterface||java.lang.reflect.InvocationHandler&10").append(System.getProperty("line.separator"))
			.append("listenerAPIs_mj.onRequestAd=onRequestAd").toString();
	}
	
	/**
	 * Plain int levels, unlike the string codes above, running from 1 to 4.
	 */
	public static int levelOne=1;
	public static int levelTwo=2;
	public static int levelThree=3;
	public static int levelFour=4;
}
