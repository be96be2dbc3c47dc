/*
 * Tests MyFirebaseMessage's tips notification and init on the Robolectric application. It checks
 * that a second post replaces the first, that the notification sits on an existing channel named
 * after the package, that it opens AppActivity with the tips-click extra, and that init clears the
 * notification and stores the launch time.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessageTest {

	@Test
	public void tipsArePostedReplacedAndClearedByInit() {
		Context context = RuntimeEnvironment.getApplication();
		MyFirebaseMessage message = MyFirebaseMessage.getInstance();
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		ShadowNotificationManager notifications = shadowOf(manager);
		// Before any init, getLongMsg returns the default it is given, here 7.
		assertEquals(7, message.getLongMsg(context, "usedtime", 7));

		message.sendTipsNotificaction(context, "Daily bonus", "Come back");
		message.sendTipsNotificaction(context, "Daily bonus", "Come back today");
		// Both posts use id 10001, so the second replaces the first and only its text remains.
		assertEquals(1, notifications.size());
		Notification tips = notifications.getNotification(10001);
		assertEquals("Daily bonus", shadowOf(tips).getContentTitle());
		assertEquals("Come back today", shadowOf(tips).getContentText());
		// The channel must exist, because from Android 8 a notification posted to a channel that
		// does not exist is not shown.
		assertEquals("snooker.pool.billiards", tips.getChannelId());
		assertNotNull(manager.getNotificationChannel(tips.getChannelId()));
		Intent opens = shadowOf(tips.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra(MyFirebaseMessage.INTENT_CLICK_TIPS, false));

		long before = System.currentTimeMillis() / 1000;
		message.init(context);
		assertEquals(0, notifications.size());
		assertTrue(message.getLongMsg(context, "usedtime", 0) >= before);
	}
}
