/*
 * Process-wide singleton list of promoted apps. The init reply fills it through addApp, the
 * interstitial ad takes from it in turn through nextApp, and init empties it and restarts the
 * rotation.
 */
package com.bratelio.android.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the promoted apps of the init reply for the interstitial ad and hands them out in turn.
 */
class BannerManager {
	private static BannerManager instance;
	private final List<LaunchConfig> apps = new ArrayList<LaunchConfig>();
	private int next = 0;

	public static synchronized BannerManager getInstance() {
		if (instance == null)
			instance = new BannerManager();
		return instance;
	}

	public synchronized void init(Context context) {
		apps.clear();
		next = 0;
	}

	public synchronized void addApp(LaunchConfig app) {
		apps.add(app);
	}

	/**
	 * The promoted app after the one handed out last, starting again at the first; null when
	 * there is none.
	 */
	public synchronized LaunchConfig nextApp() {
		if (apps.isEmpty())
			return null;
		// next counts the hand-outs and the modulo wraps it onto the list: with three apps,
		// successive calls read indexes 0, 1, 2, 0.
		LaunchConfig app = apps.get(next % apps.size());
		next++;
		return app;
	}
}
