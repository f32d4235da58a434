// Stand-in for rampo UpdateChecker (checks the app store for a newer version). Here the store's
// version is the value "store_version" of the shared preferences "update_checker" (what the store
// publishes; a test can change it), by default the setting store_version (settings.xml). It is
// compared with the app's versionName: an empty value or a version that is not newer answers
// returnUpToDate, a newer one foundUpdateAndShowIt. The answer comes on the main thread, after
// start() has returned.
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import fr.jallevik.R;

public class UpdateChecker {

    /** The shared preferences holding the store's version, and its key. */
    public static final String STORE_PREFERENCES = "update_checker";
    public static final String KEY_STORE_VERSION = "store_version";

    /** The checker start() runs: the last one made. */
    private static UpdateChecker current;

    private final Activity activity;

    private final UpdateCheckerResult result;

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        this.activity = activity;
        this.result = result;
        current = this;
    }

    public static void start() {
        final UpdateChecker checker = current;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checker.check();
            }
        });
    }

    private void check() {
        String storeVersion = activity.getSharedPreferences(STORE_PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_STORE_VERSION, activity.getString(R.string.store_version)).trim();
        String appVersion;
        try {
            appVersion = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = null;
        }
        if (!storeVersion.isEmpty() && isNewer(storeVersion, appVersion)) {
            result.foundUpdateAndShowIt(storeVersion);
        } else {
            result.returnUpToDate(storeVersion.isEmpty() ? appVersion : storeVersion);
        }
    }

    /**
     * Compares dot-separated versions part by part, numerically where both parts are numbers
     * ("1.10" is newer than "1.9"; "1.2" equals "1.2.0"). No app version counts as older.
     */
    static boolean isNewer(String version, String than) {
        if (than == null) {
            return true;
        }
        String[] a = version.split("\\.");
        String[] b = than.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c > 0;
            }
        }
        return false;
    }
}
