/*
 * Posts and clears a single app notification with a fixed id, and keeps a timestamp in a private
 * preferences file, all through a lazily created singleton. init records the current time in
 * seconds under "usedtime" and cancels any showing notification. sendTipsNotificaction posts a
 * notification that opens AppActivity with a boolean extra; because the id never changes, each
 * post replaces the previous one.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import snooker.pool.billiards.R;

public class MyFirebaseMessage {

	private static MyFirebaseMessage instance;
	public static String INTENT_CLICK_TIPS="CLICK_TIPS";

	public static synchronized MyFirebaseMessage getInstance() {
		if (instance == null)
			instance = new MyFirebaseMessage();
		return instance;
	}

	public void init(Context context) {
		// Stores whole seconds, so integer division drops the milliseconds; for example, 12345 ms
		// is stored as 12.
		setLongMsg(context, "usedtime", System.currentTimeMillis()/1000);
		clearNotification(context);
	}

	private final int Notification_TIPS_ID = 10001;

	private final String PREFERENCE_MESSAGE_FILE_NAME = "FireTextMessage";

	private SharedPreferences getMessageSP(Context context) {
		return context.getSharedPreferences(PREFERENCE_MESSAGE_FILE_NAME, Context.MODE_PRIVATE);
	}

	public long getLongMsg(Context context, String key, long defValue) {
		SharedPreferences sp = getMessageSP(context);
		return sp.getLong(key, defValue);
	}

	private void setLongMsg(Context context, String key, long value) {
		SharedPreferences sp = getMessageSP(context);
		// commit writes synchronously, so the calling thread waits until the file is saved.
		sp.edit().putLong(key, value).commit();
	}

	public void sendTipsNotificaction(Context context, String title,
			String message) {
		Intent notificationIntent = new Intent(context, AppActivity.class);
		notificationIntent.putExtra(INTENT_CLICK_TIPS, true);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras on every call.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel id is the package name, which matches the channel created below on Android O
		// and later.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,context.getPackageName())
				.setLargeIcon(BitmapFactory.decodeResource(
						context.getResources(),
						R.mipmap.ic_launcher))
				.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title)
				.setContentText(message).setTicker(message).setWhen(0)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS)
				.setContentIntent(contentIntent);
		Notification nt = builder.build();
		// From API 26, a notification shows only on a registered channel, so the channel is
		// created first. Creating an id that already exists does not fail.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            manager.notify(Notification_TIPS_ID, nt);
        }else {
            manager.notify(Notification_TIPS_ID, nt);
        }
	}

	private void clearNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(Notification_TIPS_ID);
	}

}
