/*
 * Static holder of the shared bus. The private constructor prevents instances, and getInstance
 * always returns the same Bus, created when the class is first loaded.
 */
package fr.jallevik.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus of the app. Events are delivered on the thread that posts them: the screens
 * post from the main thread, and OAuthManager moves its UserAuthenticationEvent to the main thread
 * before posting. Registering and posting are allowed from any thread (a GCM service registers
 * too).
 */
public final class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }

}
