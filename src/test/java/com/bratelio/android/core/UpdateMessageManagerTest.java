/*
 * Tests UpdateMessageManager after a full init through SdkInitializerTest.initialize. It checks
 * the update item given to the listener, the showupdatemsg report, and where handleClick opens the
 * update link depending on which listed packages are installed.
 */
package com.bratelio.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import host.Launcher;
import host.WithGateway;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateMessageManagerTest extends WithGateway {
	private final List<BrateLioClass.UpdatemessageItem> loaded = new ArrayList<BrateLioClass.UpdatemessageItem>();

	private AppActivity launch() throws Exception {
		AppActivity app = Launcher.launch(gateway);
		SdkInitializerTest.initialize(gateway, app, gateway.url(), new BrateLioListener.UpdateMessageListener() {
			public void onUpdateMessageLoaded(BrateLioClass.UpdatemessageItem item) {
				loaded.add(item);
			}
		});
		return app;
	}

	@Test
	public void olderVersionGetsTheMessageAndReportsItShown() throws Exception {
		AppActivity app = launch();
		// The title and message come from the gateway's data for the app's package; the version
		// check made the reply carry them.
		assertEquals(1, loaded.size());
		assertEquals("Version 1.1 is out", loaded.get(0).getTitle());
		assertEquals("New tables & cues are waiting for you.", loaded.get(0).getMessage());
		UpdateMessageManager.getInstance().reportShown(app);
		assertEquals("snooker.pool.billiards", gateway.await("type", "showupdatemsg").get("p"));
	}

	@Test
	public void clickOpensTheLinkInTheFirstInstalledListedPackage() throws Exception {
		Launcher.installStore("com.browser");
		AppActivity app = launch();
		UpdateMessageManager.getInstance().handleClick(app);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("https://example.org/app", view.getDataString());
		// Only com.browser is installed and it is not chosen, so the intent names no package and
		// any handler of the URL may open it.
		assertNull(view.getPackage());
		assertNotNull(gateway.await("type", "clickupdatemsg"));

		// Installing a listed package after init changes the next click, which shows the package
		// is resolved at click time rather than when the reply was parsed.
		Launcher.installStore("com.store.two");
		UpdateMessageManager.getInstance().handleClick(app);
		assertEquals("com.store.two", shadowOf(app).getNextStartedActivity().getPackage());
	}
}
