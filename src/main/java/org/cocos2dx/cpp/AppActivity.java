/*
 * Each create runs MyFirebaseMessage first, then SdkInitializer. AppActivityTest checks both
 * effects: the stored launch time and the init post.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.bratelio.android.core.SdkInitializer;

/**
 * The launcher activity: records the launch, clears the tips notification and starts the SDK.
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyFirebaseMessage.getInstance().init(this);
		SdkInitializer.getInstance().initialize(this);
	}
}
