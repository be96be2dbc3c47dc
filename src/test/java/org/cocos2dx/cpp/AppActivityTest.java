/*
 * Checks that creating AppActivity stores a usedtime no earlier than the test's start and makes
 * the SDK post to /init.php with the app's package.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.WithGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends WithGateway {

	@Test
	public void launchStoresTheTimeAndStartsTheSdk() throws Exception {
		// before is whole seconds rounded down, so a time stored within the same second still
		// passes the >= check.
		long before = System.currentTimeMillis() / 1000;
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertTrue(MyFirebaseMessage.getInstance().getLongMsg(app, "usedtime", 0) >= before);
		assertEquals("snooker.pool.billiards", gateway.await("path", "/init.php").get("p"));
	}
}
