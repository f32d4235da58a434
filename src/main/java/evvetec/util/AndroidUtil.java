/*
 * Holds a helper that opens the running application's page in the store. The app keeps running
 * when no activity can handle the market link.
 */
package evvetec.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AndroidUtil {

    public static final String TAG = AndroidUtil.class.getSimpleName();

    /**
     * Opens this application's page in the store app installed on the device. Without a store app
     * the failure is only logged.
     */
    public static void goToPlaystoreAppPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme is handled by whichever installed app claims it, and the id is the
            // activity's own package name.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No store application to open " + packageName, e);
        }
    }
}
