// Stand-in for Google Play services' MapsInitializer (play-services-maps 8.x). The stand-in maps
// need no set-up, so initialize only reports success.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Always gives 0, where Play services can return an error code when its services are unavailable.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * @return 0, the success code
     */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
