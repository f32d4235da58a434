// Stand-in for the Piwik Android SDK's Tracker: knows its statistics URL and site id, and keeps
// every tracked event in memory (readable through getEvents) and logs it. Nothing is dispatched.
package org.piwik.sdk;

import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Tracker {

    private static final String TAG = "Piwik";

    private final URL url;

    private final int siteId;

    private long dispatchInterval;

    private final List<String> events = new ArrayList<>();

    Tracker(URL url, int siteId) {
        this.url = url;
        this.siteId = siteId;
    }

    public URL getUrl() {
        return url;
    }

    public int getSiteId() {
        return siteId;
    }

    /**
     * The interval is only stored here, unlike the real SDK, which uses it to time the sending of
     * queued events.
     */
    public Tracker setDispatchInterval(long dispatchInterval) {
        this.dispatchInterval = dispatchInterval;
        return this;
    }

    /**
     * Recorded as "download".
     */
    public Tracker trackAppDownload() {
        // Every call is recorded here, unlike the real SDK, which sends the download event only
        // once per app version.
        return track("download");
    }

    /**
     * Recorded as "event category/action".
     */
    public Tracker trackEvent(String category, String action) {
        return track("event " + category + "/" + action);
    }

    /**
     * Recorded as "event category/action/name".
     */
    public Tracker trackEvent(String category, String action, String name) {
        return track("event " + category + "/" + action + "/" + name);
    }

    /**
     * The events tracked so far, oldest first.
     */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized Tracker track(String event) {
        events.add(event);
        Log.i(TAG, "site " + siteId + " (" + url + "): " + event);
        return this;
    }
}
