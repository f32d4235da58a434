// Stand-in for the Piwik Android SDK's entry point: hands out Trackers for a statistics URL and a
// site id (one Piwik per process; the context is not needed here). Nothing is sent: the trackers
// keep their events in memory (see Tracker).
package org.piwik.sdk;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Piwik {

    private static Piwik instance;

    private final List<Tracker> trackers = new ArrayList<>();

    private Piwik() {
    }

    /**
     * The context is ignored here, unlike the real SDK, which keeps the application context for
     * its preferences.
     */
    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik();
        }
        return instance;
    }

    /**
     * A new tracker for the site; the URL must be a well-formed URL.
     */
    public synchronized Tracker newTracker(String url, int siteId) throws MalformedURLException {
        Tracker tracker = new Tracker(new URL(url), siteId);
        trackers.add(tracker);
        return tracker;
    }

    /**
     * The trackers made so far, oldest first (the app's current one is the last).
     */
    public synchronized List<Tracker> getTrackers() {
        return new ArrayList<>(trackers);
    }
}
