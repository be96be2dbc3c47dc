// Does the host's part for the README's start command and example: Robolectric stands for Android.
// It starts the stand-in gateway, points the SDK at it and launches the app's launcher activity;
// the example then plays Google Mobile Ads' part and the user's taps.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bratelio.android.mediation.InterstitialActivity;
import com.bratelio.android.mediation.InterstitialEvent;
import com.bratelio.android.mediation.R;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import gateway.Gateway;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MyFirebaseMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Each test starts a gateway on the port given by the gateway.port property (8765 if unset) and
 * publishes its URL as the bratelio.gateway property before the app is built, then launches
 * AppActivity and waits until the gateway receives a message with type initsdk. The interstitial
 * test first registers a store app that views https links, then polls the main looper up to 500
 * times at 20 ms (about 10 s) for onAdLoaded before showing the ad, and clicks its cover image and
 * close button.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** Starts the stand-in gateway on the given loopback port (0: any free one) and points the SDK at it. */
	public static Gateway startGateway(int port) throws Exception {
		Gateway gateway = new Gateway(port, new File("stubs/server/gateway/apps.properties"));
		System.setProperty("bratelio.gateway", gateway.url());
		return gateway;
	}

	/** Installs an app with a launcher activity that views https links, as a store on the device. */
	public static void installStore(String pkg) throws PackageManager.NameNotFoundException {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName store = new ComponentName(pkg, pkg + ".Store");
		packageManager.addActivityIfNotPresent(store);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(store, launcher);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("https");
		packageManager.addIntentFilterForActivity(store, view);
	}

	/** Launches the app as Android does, waits for its init to be reported and runs what that posted to the main thread. */
	public static AppActivity launch(Gateway gateway) throws Exception {
		gateway.received.clear();
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		gateway.await("type", "initsdk");
		shadowOf(Looper.getMainLooper()).idle();
		return app;
	}

	@Test
	public void start() throws Exception {
		Gateway gateway = startGateway(Integer.getInteger("gateway.port", 8765));
		Activity app = launch(gateway);
		System.out.println("app: launch time stored: " + MyFirebaseMessage.getInstance().getLongMsg(app, "usedtime", 0));
		gateway.stop();
	}

	@Test
	public void interstitial() throws Exception {
		Gateway gateway = startGateway(Integer.getInteger("gateway.port", 8765));
		installStore("com.store.two");
		Activity app = launch(gateway);
		final boolean[] loaded = new boolean[1];
		InterstitialEvent event = new InterstitialEvent();
		event.requestInterstitialAd(app, new CustomEventInterstitialListener() {
			public void onAdClicked() { System.out.println("ads: onAdClicked"); }
			public void onAdClosed() { System.out.println("ads: onAdClosed"); }
			public void onAdFailedToLoad(int errorCode) { System.out.println("ads: onAdFailedToLoad " + errorCode); }
			public void onAdLeftApplication() { System.out.println("ads: onAdLeftApplication"); }
			public void onAdLoaded() { System.out.println("ads: onAdLoaded"); loaded[0] = true; }
			public void onAdOpened() { System.out.println("ads: onAdOpened"); }
		}, "", null, null);
		for (int i = 0; i < 500 && !loaded[0]; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		event.showInterstitial();
		Intent shown = shadowOf(app).getNextStartedActivity();
		System.out.println("app: started " + shown);
		Activity ad = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
		ad.findViewById(R.id.coverimage).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		System.out.println("app: viewing " + view.getData() + " in " + view.getPackage());
		ad.findViewById(R.id.btn_close).performClick();
		System.out.println("app: ad finished " + ad.isFinishing());
		event.onDestroy();
		gateway.stop();
	}
}
