// Stand-in for Google Mobile Ads (an ad service no registry here serves): only the members this project uses.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

/**
 * Extends nothing here, unlike the library interface, which inherits these lifecycle calls from
 * CustomEvent.
 */
public interface CustomEventInterstitial {
	void onDestroy();

	void onPause();

	void onResume();

	void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
			MediationAdRequest request, Bundle bundle);

	void showInterstitial();
}
