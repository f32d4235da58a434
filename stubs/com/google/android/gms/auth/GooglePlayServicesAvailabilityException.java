// Stand-in for Google Play services' GooglePlayServicesAvailabilityException (play-services-auth
// 8.x): Google sign-in failed because Google Play services is missing or out of date. The
// stand-in sign-in needs no Google Play services, so nothing throws it; GoogleAccountCredential
// (google-api-client-android) catches it and reads its connection status code.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
