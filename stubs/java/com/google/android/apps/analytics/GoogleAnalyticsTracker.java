// Stand-in for the analytics service's tracker, not the service itself: it keeps the page views
// that the app reports in memory, holds no account secret and sends nothing anywhere. Only the
// members the app calls, and getPageViews for reading what was reported.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> pageViews = new ArrayList<String>();

	private GoogleAnalyticsTracker() {
	}

	/** The one tracker the whole app shares. */
	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
	}

	public synchronized void trackPageView(String page) {
		pageViews.add(page);
	}

	/** Nothing is sent: the queued page views stay where they are. */
	public void dispatch() {
	}

	public void stop() {
	}

	/** The pages reported so far, oldest first. */
	public synchronized List<String> getPageViews() {
		return new ArrayList<String>(pageViews);
	}
}
