/*
 * getJson opens a LinkedIn SDK session for SCOPE from the given activity. Only after
 * authentication succeeds does it send a GET through APIHelper to the configured profile URL. The
 * response JSON is passed to the callback unchanged.
 */
package fr.jallevik.util;

import android.app.Activity;
import android.util.Log;

import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;

import fr.jallevik.R;

import org.json.JSONObject;

/**
 * Signs the member in to LinkedIn and reads the member's profile JSON (id, firstName, lastName,
 * emailAddress, ...) from the profile URL of the setting linkedin_profile_url. The callback gets
 * the JSON on the main thread; a failed read is only logged, and the callback is not called.
 */
public class LinkedInManager {
    private static final String TAG = LinkedInManager.class.getSimpleName();

    /**
     * Space-separated permissions: the basic profile and the email address, which the profile JSON
     * needs.
     */
    private static final String SCOPE = "r_basicprofile r_emailaddress";

    public static void getJson(final Activity activity, final Callback callback) {
        final String profileUrl = activity.getString(R.string.linkedin_profile_url);
        LISessionManager.AuthListener authListener = new LISessionManager.AuthListener() {
            @Override
            public void onAuthSuccess() {
                APIHelper.getInstance(activity).getRequest(profileUrl, new APIHelper.ApiListener() {
                    @Override
                    public void onApiSuccess(JSONObject response) {
                        callback.onResult(response);
                    }

                    @Override
                    public void onApiError(Exception error) {
                        Log.e(TAG, "LinkedIn profile not read", error);
                    }
                });
            }
        };
        // The auth listener above runs only once the session is granted, so no profile request is
        // made without one.
        LISessionManager.getInstance(activity).init(activity, SCOPE, authListener, true);
    }

    public interface Callback {
        void onResult(JSONObject jsonResponse);
    }
}
