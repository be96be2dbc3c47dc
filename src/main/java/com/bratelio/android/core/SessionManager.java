/*
 * Process-wide singleton: InitResponseHandler writes the link and RateItem reads it. reset returns
 * the link to "", which turns hasRate false.
 */
package com.bratelio.android.core;

/**
 * Keeps what the current init reply gives for this session: the rate link, "pkg1,pkg2|url", or ""
 * when the reply gave none.
 */
class SessionManager {
	private static SessionManager instance;
	private String rateLink = "";

	public static synchronized SessionManager getInstance() {
		if (instance == null)
			instance = new SessionManager();
		return instance;
	}

	public void reset() {
		rateLink = "";
	}

	public String getRateLink() {
		return rateLink;
	}

	public void setRateLink(String link) {
		rateLink = link;
	}
}
