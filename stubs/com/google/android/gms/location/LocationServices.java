// Stand-in for Google Play services' LocationServices (play-services-location 8.x): the API token
// for GoogleApiClient and the SettingsApi. checkLocationSettings answers from the device's own
// location settings: SUCCESS when the GPS or the network location provider is on,
// RESOLUTION_REQUIRED (resolved by the system location settings screen) when neither is.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("LocationServices.API");

    public static final SettingsApi SettingsApi = new DeviceSettingsApi();

    private LocationServices() {
    }

    private static final class DeviceSettingsApi implements SettingsApi {

        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest locationSettingsRequest) {
            // The request is ignored, so any enabled provider gives SUCCESS whatever priority was
            // asked, whereas the real check weighs each request's priority against the settings.
            final LocationSettingsResult result = check(client.getContext());
            return new PendingResult<LocationSettingsResult>() {
                @Override
                public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            };
        }

        private static LocationSettingsResult check(Context context) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean providerOn = locationManager != null
                    && (isEnabled(locationManager, LocationManager.GPS_PROVIDER)
                    || isEnabled(locationManager, LocationManager.NETWORK_PROVIDER));

            Status status;
            if (providerOn) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
            } else {
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
            return new LocationSettingsResult(status, new LocationSettingsStates());
        }

        private static boolean isEnabled(LocationManager locationManager, String provider) {
            try {
                return locationManager.isProviderEnabled(provider);
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
                return false;
            }
        }
    }
}
