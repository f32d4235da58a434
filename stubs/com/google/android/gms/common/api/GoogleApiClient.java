// Stand-in for Google Play services' GoogleApiClient (play-services-base 8.x): a client for the
// added APIs. The device here has no Google Play services app to bind to, so connect() always
// succeeds: it calls onConnected back on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final Context context;

    private final List<ConnectionCallbacks> connectionCallbacks;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean connected = false;

    private boolean connecting = false;

    private final Runnable deliverConnected = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionCallbacks = builder.connectionCallbacks;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Does nothing while connected or connecting; otherwise onConnected follows on the main
     * looper.
     */
    public void connect() {
        if (!connected && !connecting) {
            connecting = true;
            mainHandler.post(deliverConnected);
        }
    }

    /**
     * A connection still pending is dropped, so onConnected does not follow.
     */
    public void disconnect() {
        mainHandler.removeCallbacks(deliverConnected);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    // ----------------------------------------------------------------------
    // LISTENERS
    // ----------------------------------------------------------------------

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Told when a connection fails; the stand-in's connections do not fail.
     */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    // ----------------------------------------------------------------------
    // BUILDER
    // ----------------------------------------------------------------------

    public static final class Builder {

        private final Context context;

        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * Accepted and kept out of use: connections here do not fail.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Every API the stand-ins offer works without a service connection, so there is nothing
         * to set up per API.
         */
        public Builder addApi(Api<? extends Api.ApiOptions.NoOptions> api) {
            return this;
        }

        /**
         * Builds even when addApi was never called, whereas the real Builder.build throws
         * IllegalArgumentException unless at least one API was added.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
