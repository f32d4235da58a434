/*
 * Keeps the app's settings as single values in the default shared preferences, and keeps the last
 * login request so it can be rebuilt later. Every read and write goes through getPreferences, so
 * all callers share one store, and each write is applied with apply(). The login request is stored
 * as two strings, its concrete class name and its Gson JSON, which are written and removed
 * together. getOAuthRequest needs both strings to rebuild an object of that same class.
 */
package fr.jallevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import fr.jallevik.api.model.oauth.OAuthBodyBase;

/**
 * Reads and writes the app's settings in the default shared preferences.
 */
public class PreferenceUtil {

    public static final String TAG = PreferenceUtil.class.getSimpleName();

    /**
     * The last login request, kept so that it can be sent again at the next start: its class name
     * and its JSON.
     */
    private static final String KEY_OAUTH_REQUEST_CLASS = "oauth_request_class";
    private static final String KEY_OAUTH_REQUEST = "oauth_request";

    /**
     * Looked up on every call rather than cached; it is the same default store that any other code
     * using PreferenceManager reads.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Null when nothing was saved.
     */
    public static String getPreferenceString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * 0 when nothing was saved.
     */
    public static long getPreferenceLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    public static boolean getPreferenceBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void savePreference(Context context, String key, String value) {
        if (value == null) {
            // The key is removed rather than set to null, so a later getPreferenceString falls
            // back to its own null default.
            getPreferences(context).edit().remove(key).apply();
        } else {
            getPreferences(context).edit().putString(key, value).apply();
        }
    }

    public static void savePreference(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void savePreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Keeps the login request (for a password login this includes the password) so that the login
     * can be replayed at the next start. Null removes it.
     */
    public static void saveOAuthRequest(Context context, OAuthBodyBase oAuthBody) {
        if (oAuthBody == null) {
            getPreferences(context).edit()
                    .remove(KEY_OAUTH_REQUEST_CLASS)
                    .remove(KEY_OAUTH_REQUEST)
                    .apply();
        } else {
            // The class name is kept because the JSON alone does not say which subclass of
            // OAuthBodyBase it came from; both keys go in one edit, so they are applied together.
            getPreferences(context).edit()
                    .putString(KEY_OAUTH_REQUEST_CLASS, oAuthBody.getClass().getName())
                    .putString(KEY_OAUTH_REQUEST, new Gson().toJson(oAuthBody))
                    .apply();
        }
    }

    /**
     * The request saved by saveOAuthRequest, or null when there is none or it cannot be read back.
     */
    public static OAuthBodyBase getOAuthRequest(Context context) {
        String className = getPreferenceString(context, KEY_OAUTH_REQUEST_CLASS);
        String json = getPreferenceString(context, KEY_OAUTH_REQUEST);
        if (className == null || json == null) {
            return null;
        }
        try {
            // asSubclass throws ClassCastException when the saved name belongs to a class that
            // does not extend OAuthBodyBase; that, a class that cannot be found and JSON that Gson
            // cannot parse all end in the catch below.
            Class<? extends OAuthBodyBase> bodyClass = Class.forName(className).asSubclass(OAuthBodyBase.class);
            return new Gson().fromJson(json, bodyClass);
        } catch (ClassNotFoundException | ClassCastException | JsonParseException e) {
            Log.w(TAG, "Saved login request cannot be read", e);
            return null;
        }
    }

}
