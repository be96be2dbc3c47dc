/*
 * load takes the next app from BannerManager and downloads its image on a new thread. Only on the
 * main thread does it store app and image and call onAdLoaded; failures come back as
 * onAdFailedToLoad. Once loaded, getImage feeds the showing activity, whose calls to openAd, click
 * and close pass straight on to the listener.
 */
package com.bratelio.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * A full-screen ad for one of the promoted apps of the init reply. Listener calls come on the main
 * thread.
 */
public class BratelioInterstitialAd {

	public interface AdListener {
		void onAdClicked();
		void onAdClosed();
		/**
		 * 0 when the image could not be had, 1 when there is no promoted app.
		 */
		void onAdFailedToLoad(int errorCode);
		void onAdLoaded();
		void onAdOpened();
	}

	/**
	 * Bound to the main looper, so the writes of app and image and every listener call happen on
	 * the main thread, even though the download runs on its own thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private AdListener listener;
	private LaunchConfig app;
	private Bitmap image;

	public BratelioInterstitialAd(Context context) {
		this.context = context;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the next promoted app and downloads its image off the main thread.
	 */
	public void load() {
		final LaunchConfig next = BannerManager.getInstance().nextApp();
		if (next == null) {
			failToLoad(1);
			return;
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(next.getIconUrl()).openStream();
					// decodeStream returns null for data that is not an image. That counts as a
					// failure with code 0, just like a network exception.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					Log.e(SdkConstants.TAG, "interstitial image:" + e.toString());
				}
				final Bitmap loaded = bitmap;
				if (loaded == null) {
					failToLoad(0);
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						app = next;
						image = loaded;
						if (listener != null)
							listener.onAdLoaded();
					}
				});
			}
		}.start();
	}

	private void failToLoad(final int errorCode) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdFailedToLoad(errorCode);
			}
		});
	}

	public boolean isLoaded() {
		return image != null;
	}

	public Bitmap getImage() {
		return image;
	}

	public void openAd() {
		if (listener != null)
			listener.onAdOpened();
	}

	/**
	 * A tap on the ad: views the promoted app's link in its launch package.
	 */
	public void click() {
		BrateLioClass.openLink(context, app);
		if (listener != null)
			listener.onAdClicked();
	}

	public void close() {
		if (listener != null)
			listener.onAdClosed();
	}
}
