// Stand-in for Google Play services' ConnectionResult (play-services-base 8.x): the error code a
// GoogleApiClient reports to its OnConnectionFailedListener.
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
