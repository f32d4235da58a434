// Stand-in for Crashlytics (Fabric crash reporting): nothing is sent anywhere; each exception the
// app reports is written to the log (tag "Crashlytics").
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
