/*
 * Plugs the Bratelio interstitial into Google Mobile Ads mediation as a custom event.
 * requestInterstitialAd builds a new InterstitialAds and starts its load, attaching an adapter
 * that forwards each Bratelio callback to the mediation listener; showInterstitial then shows the
 * ad. onDestroy drops the wrapper, so a later show does nothing until a new request.
 */
package com.bratelio.android.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.bratelio.android.core.BratelioInterstitialAd;

public class InterstitialEvent implements CustomEventInterstitial{

	private InterstitialAds interstitialAds;
	
	/**
	 * Maps SDK code 1 to no-fill. Code 0 and every other code become internal error; for example,
	 * 5 gives ERROR_CODE_INTERNAL_ERROR.
	 */
	private int mapErrorCode(int sdkErrorCode) {
		switch (sdkErrorCode) {
		case 0: return AdRequest.ERROR_CODE_INTERNAL_ERROR;
		case 1: return AdRequest.ERROR_CODE_NO_FILL;
		default: return AdRequest.ERROR_CODE_INTERNAL_ERROR;
		}
	}

	@Override
	public void onDestroy() {
		if(interstitialAds != null) {
			interstitialAds.onDestroy();
			interstitialAds = null;
		}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	/**
	 * Each request replaces any earlier wrapper. The serverParameter, request and bundle arguments
	 * are not read.
	 */
	@Override
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener listener, String serverParameter,
			MediationAdRequest request, Bundle bundle) {
		interstitialAds = new InterstitialAds(context);
		interstitialAds.setAdListener(new AdListenerAdapter(listener));
		interstitialAds.loadAd();
		Log.i("InterstitialEvent", "request Interstitial ad");
	}

	@Override
	public void showInterstitial() {
		// Does nothing if no request was made or onDestroy has already run.
		if(interstitialAds == null) {
			return;
		}
		
		interstitialAds.show();
	}
	
	/**
	 * This is an inner class so it can call mapErrorCode on the enclosing event.
	 */
	private class AdListenerAdapter implements BratelioInterstitialAd.AdListener {
		private CustomEventInterstitialListener listener;

		private AdListenerAdapter(CustomEventInterstitialListener listener) {
			this.listener = listener;
		}

		@Override
		public void onAdClicked() {
			Log.i("InterstitialEvent", "onAdClicked");
			// Each click is reported to mediation twice: once as a click and once as leaving the
			// application.
			listener.onAdClicked();
			listener.onAdLeftApplication();
		}

		@Override
		public void onAdClosed() {
			Log.i("InterstitialEvent", "onAdClosed");
			listener.onAdClosed();
		}

		@Override
		public void onAdFailedToLoad(int sdkErrorCode) {
			Log.i("InterstitialEvent", "onAdFailedToLoad:" + sdkErrorCode);
			listener.onAdFailedToLoad(mapErrorCode(sdkErrorCode));
		}

		@Override
		public void onAdLoaded() {
			Log.i("InterstitialEvent", "onAdLoaded");
			listener.onAdLoaded();
		}

		@Override
		public void onAdOpened() {
			Log.i("InterstitialEvent", "onAdOpened");
			listener.onAdOpened();
		}

	}
	
}
