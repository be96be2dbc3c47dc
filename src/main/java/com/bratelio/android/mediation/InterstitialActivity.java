/*
 * Reads the ad from InterstitialAds in onCreate, so InterstitialAds.show must have set a loaded ad
 * before starting this activity. The cover shows the bitmap that load downloaded.
 */
package com.bratelio.android.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratelio.android.core.BratelioInterstitialAd;

/**
 * Shows the ad that InterstitialAds.show opened: a tap on the image clicks it, close ends it.
 */
public class InterstitialActivity extends Activity {
	private BratelioInterstitialAd ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interstitialview);
		ad = InterstitialAds.getInterstitialInfo();
		ImageView cover = findViewById(R.id.coverimage);
		cover.setImageBitmap(ad.getImage());
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.click();
			}
		});
		ImageView btnClose = findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * onAdClosed is signalled here rather than from the button, so any path that calls finish
	 * notifies it. The exit animation has to be set right after super.finish to take effect.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_stay, R.anim.out_to_bottom);
		ad.close();
	}
}
