// Stand-in for Google Play services' InstanceID (play-services-gcm 8.x): this install's id, and a
// token per (authorized entity, scope), each made once at random and kept in SharedPreferences, so
// they last until the app's data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid.InstanceID";

    private static final String KEY_ID = "id";

    private static final String KEY_TOKEN_PREFIX = "token|";

    private static InstanceID instance;

    private final SharedPreferences preferences;

    private final SecureRandom random = new SecureRandom();

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * An 11-character URL-safe id (8 random bytes).
     */
    public synchronized String getId() {
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = randomText(8);
            preferences.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    /**
     * The token for this install, for a sender (authorizedEntity) and a scope: "id:" followed by
     * random text. The same arguments give the same token. Declares IOException as the real one
     * (a failed network call); the stand-in needs no network and does not throw it.
     */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // The extras are ignored and the main thread is allowed, whereas the real getToken throws
        // IOException with ERROR_MAIN_THREAD when called there.
        String key = KEY_TOKEN_PREFIX + authorizedEntity + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = getId() + ":" + randomText(32);
            preferences.edit().putString(key, token).commit();
        }
        return token;
    }

    private String randomText(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        return Base64.encodeToString(buffer, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
