/*
 * Groups the callback interfaces that an app implements; the tests register this one through
 * UpdateMessageManager.setListener.
 */
package com.bratelio.android.core;

public class BrateLioListener {

	public interface UpdateMessageListener {
		/**
		 * Called on the main thread once an init reply is parsed; the item is empty when the
		 * reply has no update message.
		 */
		void onUpdateMessageLoaded(BrateLioClass.UpdatemessageItem item);
	}
}
