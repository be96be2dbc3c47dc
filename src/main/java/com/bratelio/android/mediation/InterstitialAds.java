/*
 * Wraps one BratelioInterstitialAd per instance for mediation: loadAd starts loading, and show
 * opens a loaded ad in InterstitialActivity. The shown ad is kept in a static field so that
 * activity can fetch it through getInterstitialInfo.
 */
package com.bratelio.android.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratelio.android.core.BratelioInterstitialAd;

public class InterstitialAds {

	private static BratelioInterstitialAd loadedAd;
	private BratelioInterstitialAd ad;
	private Context context;
	
	public InterstitialAds(Context context) {
		this.context = context;
		ad = new BratelioInterstitialAd(context);
	}

	public static BratelioInterstitialAd getInterstitialInfo() {
		return loadedAd;
	}

	public void loadAd() {
		ad.load();
	}
	
	public void onDestroy() {
		ad = null;
	}
	
	public void setAdListener(BratelioInterstitialAd.AdListener listener) {
		ad.setListener(listener);
	}

	public void show() {
		if (ad == null || !ad.isLoaded() || context == null)
			return;
		ad.openAd();
		// This is a static handoff, because the activity started below holds no reference to this
		// object.
		loadedAd = ad;

		// The transition call below casts the stored context to Activity, so show needs an
		// Activity context.
		Intent intent = new Intent();
		intent.setClass(context, InterstitialActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_stay);
		
	}
}
