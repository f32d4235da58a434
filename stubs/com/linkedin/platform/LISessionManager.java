// Stand-in for the LinkedIn Mobile SDK's LISessionManager (sign-in through the LinkedIn app).
// There is no LinkedIn app here: signing in always succeeds at once, as the member whose profile
// the API stand-in serves (see APIHelper). No activity is started, so no activity result is ours.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LISessionManager {

    private static final String TAG = "LISessionManager";

    private static LISessionManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    /**
     * Signs the member in for the given scope and calls the listener on the main thread. The
     * store dialog (shown when the LinkedIn app is missing) never applies here.
     */
    public void init(Activity activity, String scope, final AuthListener listener,
                     boolean showGoToAppStoreDialog) {
        Log.i(TAG, "Signed in, scope " + scope);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthSuccess();
            }
        });
    }

    /**
     * Every activity result of the app arrives here; the stand-in started none, so all are
     * ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public interface AuthListener {
        void onAuthSuccess();
    }
}
