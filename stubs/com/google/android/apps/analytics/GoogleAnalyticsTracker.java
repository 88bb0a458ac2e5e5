// Stand-in for the analytics service's tracker (no analytics service runs here): it prints each
// page view on one line, so a run shows which screen was tracked.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
	}

	/**
	 * This only prints, unlike the real tracker, which stores the hit for later dispatch.
	 */
	public void trackPageView(String page) {
		System.out.println("analytics: page view " + page);
	}

	public void stopSession() {
	}
}
