// Stand-in for the LinkedIn Mobile SDK's LISessionManager (sign-in through the LinkedIn app).
// Signing in starts the LinkedIn app's authorization for a result; the answer, forwarded by the
// app's onActivityResult, carries the member's access token in the extra "token", which APIHelper
// then sends to the profile URL. Without the LinkedIn app, nothing answers.
package com.linkedin.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LISessionManager {

    private static final String TAG = "LISessionManager";

    private static LISessionManager instance;

    public static final String ACTION_AUTHORIZE = "com.linkedin.android.auth.AUTHORIZE";
    public static final int REQUEST_CODE = 3672;

    private AuthListener pendingListener;
    private String accessToken;

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    /**
     * Asks the LinkedIn app to sign the member in for the given scope; the listener is called
     * when its answer comes back through onActivityResult.
     */
    public void init(Activity activity, String scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        // Here the scope is a String and showGoToAppStoreDialog is ignored; the SDK takes a Scope
        // and can send the member to the app store when the LinkedIn app is missing.
        pendingListener = listener;
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).putExtra("scope", scope), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No LinkedIn app to sign in with");
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        AuthListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null) {
            accessToken = data.getStringExtra("token");
            listener.onAuthSuccess();
        } else {
            Log.i(TAG, "LinkedIn sign-in cancelled");
        }
    }

    /** The signed-in member's access token, or null. */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Has no onAuthError, so a cancelled or failed sign-in never reaches the listener, unlike the
     * SDK's AuthListener.
     */
    public interface AuthListener {
        void onAuthSuccess();
    }
}
