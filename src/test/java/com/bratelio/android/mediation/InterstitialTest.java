/*
 * Tests the interstitial through both entry points: InterstitialEvent as a Google Mobile Ads
 * custom event, and InterstitialAds directly. The test gateway serves the ad image. Loading runs
 * on a background thread, so awaitLoad polls while idling the main looper. Showing starts
 * InterstitialActivity, which the tests build with Robolectric from the started intent.
 */
package com.bratelio.android.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bratelio.android.core.BratelioInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import host.Launcher;
import host.WithGateway;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends WithGateway {
	private final List<String> calls = new ArrayList<String>();
	private final CustomEventInterstitialListener ads = new CustomEventInterstitialListener() {
		public void onAdClicked() { calls.add("clicked"); }
		public void onAdClosed() { calls.add("closed"); }
		public void onAdFailedToLoad(int errorCode) { calls.add("failed " + errorCode); }
		public void onAdLeftApplication() { calls.add("left"); }
		public void onAdLoaded() { calls.add("loaded"); }
		public void onAdOpened() { calls.add("opened"); }
	};

	/** Runs the main thread until the ad's load has called back. */
	private void awaitLoad() throws Exception {
		// Up to 500 rounds of 20 ms, about 10 s, stopping at the first recorded call; it does not
		// fail by itself if no call comes.
		for (int i = 0; i < 500 && calls.isEmpty(); i++) {
			Thread.sleep(20);
			// The loaded or failed callback is posted to the main looper, which Robolectric runs
			// only when idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void loadedAdShowsItsImageOpensItsLinkAndCloses() throws Exception {
		Launcher.installStore("com.store.two");
		Activity app = Launcher.launch(gateway);
		InterstitialEvent event = new InterstitialEvent();
		event.requestInterstitialAd(app, ads, "", null, null);
		awaitLoad();
		event.showInterstitial();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(InterstitialActivity.class.getName(), shown.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so onCreate has read the ad
		// and set its image.
		Activity ad = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
		assertTrue(((ImageView) ad.findViewById(R.id.coverimage)).getDrawable() instanceof BitmapDrawable);

		ad.findViewById(R.id.coverimage).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("https://example.org/pool", view.getDataString());
		assertEquals("com.store.two", view.getPackage());
		ad.findViewById(R.id.btn_close).performClick();
		assertTrue(ad.isFinishing());
		// The order shows the event relays loaded, then opened on show, clicked and
		// left-application on the tap, and closed on finish.
		assertEquals(Arrays.asList("loaded", "opened", "clicked", "left", "closed"), calls);

		event.onDestroy();
		event.showInterstitial();
		// After onDestroy, a later show starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void noPromotedAppIsNoFillAndAMissingImageAnInternalError() throws Exception {
		// With no app1 entry the reply has no app tags, so nextApp gives null. The ad fails with
		// code 1, which the event reports as no fill.
		gateway.apps.remove("snooker.pool.billiards.app1");
		Activity app = Launcher.launch(gateway);
		InterstitialEvent event = new InterstitialEvent();
		event.showInterstitial();
		event.requestInterstitialAd(app, ads, "", null, null);
		awaitLoad();
		assertEquals(Arrays.asList("failed " + AdRequest.ERROR_CODE_NO_FILL), calls);
		// missing.png is expected to be absent from the gateway folder. The image GET then gets a
		// 404, openStream throws, and the ad fails with code 0, which the event reports as an
		// internal error.
		gateway.apps.setProperty("snooker.pool.billiards.app1", "missing.png com.store.two|https://example.org/pool");
		Launcher.launch(gateway);
		calls.clear();
		event.requestInterstitialAd(app, ads, "", null, null);
		awaitLoad();
		event.showInterstitial();
		assertEquals(Arrays.asList("failed " + AdRequest.ERROR_CODE_INTERNAL_ERROR), calls);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void interstitialAdsLoadsShowsAndIsDestroyed() throws Exception {
		Activity app = Launcher.launch(gateway);
		InterstitialAds ads = new InterstitialAds(app);
		ads.setAdListener(new BratelioInterstitialAd.AdListener() {
			public void onAdClicked() {}
			public void onAdClosed() {}
			public void onAdFailedToLoad(int errorCode) { calls.add("failed " + errorCode); }
			public void onAdLoaded() { calls.add("loaded"); }
			public void onAdOpened() { calls.add("opened"); }
		});
		ads.loadAd();
		awaitLoad();
		ads.show();
		// The activity is only started, never created here, so no click or close callback follows
		// opened.
		assertEquals(Arrays.asList("loaded", "opened"), calls);
		assertEquals(InterstitialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ads.onDestroy();
		ads.show();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
