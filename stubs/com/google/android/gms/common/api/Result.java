// Stand-in for Google Play services' Result (play-services-base 8.x): what a PendingResult
// delivers; every result carries a Status.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
