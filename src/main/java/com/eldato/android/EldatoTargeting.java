package com.eldato.android;

import com.mj.constants.Constants;

import java.util.Calendar;

/**
 * Targeting details handed to the ad networks, and the SDK's run mode.
 */
public final class EldatoTargeting {
	public enum Gender {
		UNKNOWN, MALE, FEMALE
	}

	public enum RunMode {
		TEST, NORMAL
	}

	/** Result of the last SDK runtime update: 1 done, -1 failed, 0 nothing to report. */
	public static int runtimeUpdateResult = 0;

	private static Gender gender = Gender.UNKNOWN;
	private static Calendar birthDate;
	private static String postalCode;
	private static String keywords;

	public static Gender getGender() {
		return gender;
	}

	public static Calendar getBirthDate() {
		return birthDate;
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static String getKeywords() {
		return keywords;
	}

	public static RunMode getRunMode() {
		return "TEST".equals(Constants.sdkMode) ? RunMode.TEST : RunMode.NORMAL;
	}

	public static boolean getTestMode(boolean testMode) {
		return testMode || getRunMode() == RunMode.TEST;
	}
}
