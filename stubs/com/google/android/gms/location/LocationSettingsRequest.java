// Stand-in for Google Play services' LocationSettingsRequest (play-services-location 8.x): the
// location requests whose device settings SettingsApi.checkLocationSettings checks.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationSettingsRequest {

    private final List<LocationRequest> locationRequests;

    private LocationSettingsRequest(List<LocationRequest> locationRequests) {
        this.locationRequests = Collections.unmodifiableList(locationRequests);
    }

    /**
     * Only addLocationRequest is offered here; the Play services builder also has
     * addAllLocationRequests and setAlwaysShow.
     */
    public static final class Builder {

        private final List<LocationRequest> locationRequests = new ArrayList<LocationRequest>();

        public Builder addLocationRequest(LocationRequest request) {
            locationRequests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<LocationRequest>(locationRequests));
        }
    }
}
