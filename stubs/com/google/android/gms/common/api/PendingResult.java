// Stand-in for Google Play services' PendingResult (play-services-base 8.x): the answer of an
// API call, handed to the callback set with setResultCallback on the main looper.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
