// Stand-in for Google Play services' Api (play-services-base 8.x): the token naming a service
// that a GoogleApiClient is built with (here only LocationServices.API, which takes no options).
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface ApiOptions {

        /**
         * Marks an Api that is added without options.
         */
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }
}
