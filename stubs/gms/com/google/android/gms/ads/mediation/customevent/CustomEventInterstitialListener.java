// Stand-in for Google Mobile Ads (an ad service no registry here serves): only the members this project uses.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onAdClicked();

	void onAdClosed();

	void onAdFailedToLoad(int errorCode);

	void onAdLeftApplication();

	void onAdLoaded();

	void onAdOpened();
}
