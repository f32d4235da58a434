// Stand-in for Google Play services' GoogleAuthException (play-services-auth 8.x): a Google sign-in
// failure that asking the user again will not fix.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    /**
     * Only the message constructor exists here; the Play services class also has constructors that
     * take a cause.
     */
    public GoogleAuthException(String message) {
        super(message);
    }
}
