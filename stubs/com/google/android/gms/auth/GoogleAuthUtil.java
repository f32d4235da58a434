// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth 8.x), as
// google-api-client-android's GoogleAccountCredential calls it: an OAuth2 access token for a Google
// account of the device, and invalidation of a token the server refused. There is no Google sign-in
// server here: the token is made from the account name and the scope,
// "google-token:<account name>:<scope hash, hex>:<n>", where n starts at 0 and goes up each time
// the current token is invalidated (kept in memory).
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /** Generation of the current token per "account|scope". */
    private static final Map<String, Integer> generations = new HashMap<String, Integer>();

    /** The key ("account|scope") of each current token. */
    private static final Map<String, String> tokenKeys = new HashMap<String, String>();

    private GoogleAuthUtil() {
    }

    /**
     * @throws GoogleAuthException when the name is empty or the device has no Google account of
     *         that name (consent is not asked for: the token is granted at once)
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        // Play services' getToken refuses calls on the main thread with an IllegalStateException
        // and fetches the token over the network; this stub answers at once, on any thread.
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account name given");
        }
        if (!hasGoogleAccount(context, accountName)) {
            throw new GoogleAuthException("No Google account " + accountName + " on this device");
        }
        String key = accountName + "|" + scope;
        synchronized (generations) {
            Integer generation = generations.get(key);
            if (generation == null) {
                generation = 0;
                generations.put(key, generation);
            }
            String token = "google-token:" + accountName + ":" + Integer.toHexString(String.valueOf(scope).hashCode())
                    + ":" + generation;
            tokenKeys.put(token, key);
            return token;
        }
    }

    /**
     * Drops a token: the next getToken for its account and scope gives a new one. An unknown or
     * already dropped token is ignored.
     */
    public static void invalidateToken(Context context, String token) {
        synchronized (generations) {
            String key = tokenKeys.remove(token);
            if (key != null) {
                generations.put(key, generations.get(key) + 1);
            }
        }
    }

    private static boolean hasGoogleAccount(Context context, String accountName) {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return true;
            }
        }
        return false;
    }
}
