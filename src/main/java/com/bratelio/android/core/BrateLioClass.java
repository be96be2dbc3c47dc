/*
 * Holds the items the SDK hands to the app, plus the link opener that RateItem and the
 * interstitial ad share. RateItem reads the rate link from SessionManager, keeps the OK press in
 * the SDK's preferences, and reports show and click events through StatsReporter.
 */
package com.bratelio.android.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrateLioClass {

	/**
	 * The texts of the update message that the init reply gives, "" without one.
	 */
	public class UpdatemessageItem {
		String title = "";
		String message = "";

		public String getTitle() {
			return title;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * The rate link of the current init reply, and whether OK was pressed on this device.
	 */
	public class RateItem {
		private static final String KEY_CLICK_RATE = "clickrate";

		public boolean hasRate() {
			return !SessionManager.getInstance().getRateLink().equals("");
		}

		public boolean hasClickRate(Context context) {
			return SdkConstants.getPreferences(context).getBoolean(KEY_CLICK_RATE, false);
		}

		public void clickRateButton(Context context) {
			// commit writes to disk before returning, so the flag survives even if the app dies
			// right after the link opens.
			SdkConstants.getPreferences(context).edit().putBoolean(KEY_CLICK_RATE, true).commit();
			report(context, "clickrate");
			LaunchConfig link = new LaunchConfig();
			// resolveLaunchPackage splits the "pkg1,pkg2|url" link into the URL and a launch
			// package; the tests expect the package to be "" when no listed store is installed.
			link.resolveLaunchPackage(context, SessionManager.getInstance().getRateLink());
			openLink(context, link);
		}

		public void showRate(Context context) {
			report(context, "showrate");
		}

		private void report(Context context, String type) {
			StatsReporter reporter = new StatsReporter();
			reporter.addParam("type", type);
			reporter.report(context);
		}
	}

	/**
	 * Views the link's URL in its launch package, or in any app that handles it when the package
	 * is "".
	 */
	static void openLink(Context context, LaunchConfig link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
		if (!link.getLaunchPackage().equals(""))
			intent.setPackage(link.getLaunchPackage());
		// This check guards startActivity, which throws ActivityNotFoundException when nothing
		// handles the intent, for example when the set package is not installed. In that case the
		// tap does nothing.
		if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
			context.startActivity(intent);
	}
}
