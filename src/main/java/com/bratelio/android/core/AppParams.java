/*
 * Reads the app's identity and locale for the gateway's request form: manifest channel, package
 * name, version name, and the locale's language and country. Each method is a stateless lookup on
 * the Context it is given. The two PackageManager lookups print a NameNotFoundException and then
 * fall back to "".
 */
package com.bratelio.android.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's parameters that every request to the gateway carries. None returns null, since a
 * null value makes postForm throw and send nothing.
 */
class AppParams {

	/**
	 * The "channel" meta-data of the application in the manifest, or "" without one.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Both checks are needed: metaData is null when the manifest declares no meta-data at
			// all, and getString gives null when the channel value is not a string, such as a
			// number.
			if (info.metaData != null && info.metaData.getString("channel") != null)
				return info.metaData.getString("channel");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null)
				return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getRegion(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}
}
