// Stand-in for Google Play services' Status (play-services-base 8.x): a status code and, when the
// caller can fix the cause, the Intent of the screen that does it (started for a result).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {

    private final int statusCode;

    private final Intent resolution;

    /**
     * @param resolution the screen that resolves this status, or null when there is none
     */
    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * Starts the resolution for a result that comes back to the activity's onActivityResult with
     * this request code. Does nothing when the status has no resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            try {
                // Starts a plain Intent with startActivityForResult, whereas the real Status holds
                // a PendingIntent and starts its IntentSender with startIntentSenderForResult.
                activity.startActivityForResult(resolution, requestCode);
            } catch (ActivityNotFoundException e) {
                throw new IntentSender.SendIntentException(e);
            }
        }
    }
}
