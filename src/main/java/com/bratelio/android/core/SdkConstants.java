/*
 * Keeps the SDK's private SharedPreferences file, which holds RateItem's click flag and the report
 * URL from the init reply, so both outlive the process. Also gives the log tag and a device id.
 */
package com.bratelio.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Log tag, device id and the values that the SDK keeps in the app's SharedPreferences.
 */
class SdkConstants {
	public static final String TAG = "BrateLio";
	private static final String PREFERENCE_FILE_NAME = "BrateLioSdk";
	private static final String KEY_REPORT_URL = "reporturl";

	static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Built from the fields that identify the build of this device, so it is the same for every
	 * call on one device and needs no Context.
	 */
	public static String getDeviceId() {
		String device = Build.FINGERPRINT + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL;
		// nameUUIDFromBytes makes an MD5-based type 3 UUID, so the same build string always gives
		// the same 36-character id.
		return UUID.nameUUIDFromBytes(device.getBytes()).toString();
	}

	/**
	 * The stats URL that the last init reply gave, or "" until one was given.
	 */
	public static String getReportUrl(Context context) {
		return getPreferences(context).getString(KEY_REPORT_URL, "");
	}

	static void setReportUrl(Context context, String url) {
		getPreferences(context).edit().putString(KEY_REPORT_URL, url).commit();
	}
}
