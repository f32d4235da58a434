/*
 * Splash screen that shows the country's big icon while the login state is resolved. It then sends
 * a logged-in user to the home fragment of MainActivity and anyone else to the tutorial. Two
 * delayed runnables and a bus subscription share three flags. The authentication event records the
 * login state, the display runnable marks the minimum time as elapsed, and a timeout reads the
 * login state from OAuthManager if no event arrives. redirect finishes the activity, and onDestroy
 * unregisters from the bus and cancels any pending runnable.
 */
package fr.jallevik.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.UserAuthenticationEvent;
import fr.jallevik.ui.tuto.TutoActivity;
import fr.jallevik.util.OAuthManager;

public class SplashActivity extends Activity {
    public static final String TAG = "SplashActivity";

    @InjectView(R.id.splashscreen)
    ImageView splashscreen;

    /**
     * Both delays are in milliseconds: the minimum time the splash stays up for a logged-out user,
     * and how long to wait for the authentication event.
     */
    private final int MINIMUM_DISPLAY = 2000;
    private final int OAUTH_TIMEOUT = 15000;
    private Runnable runnableTimeout;
    private Handler handlerTimeout = new Handler();
    private Runnable runnableDisplay;
    private Handler handlerDisplay = new Handler();

    /**
     * Set only by the authentication event, so the display runnable can tell whether the login
     * state is already known.
     */
    private boolean knownIfUserLoggedinOrNot = false;
    private boolean minimumDisplayElapsed = false;
    private boolean isUserLoggedIn = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);
        ButterKnife.inject(this);

        // Needed to receive UserAuthenticationEvent; the matching unregister is in onDestroy.
        BusProvider.getInstance().register(this);

        runnableTimeout = new Runnable() {
            @Override
            public void run() {
                // Fallback when no event came within the timeout: the login state is read directly
                // and the redirect happens regardless of the display flag.
                isUserLoggedIn = OAuthManager.isUserLoggedIn();
                Log.d(TAG, "Runnable timeout launched, user logged in : " + isUserLoggedIn);
                redirect();
            }
        };
        handlerTimeout.postDelayed(runnableTimeout, OAUTH_TIMEOUT);

        runnableDisplay = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Minimum display elapsed, user logged in : " + isUserLoggedIn);
                minimumDisplayElapsed = true;
                // If the event has not arrived yet, nothing happens here, and the event handler or
                // the timeout redirects later.
                if (knownIfUserLoggedinOrNot) {
                    redirect();
                }
            }
        };
        handlerDisplay.postDelayed(runnableDisplay, MINIMUM_DISPLAY);

        //Load the icon with Picasso
        JalleVikApplication.getInstance().initCountryConfig();
        // The country config is initialised on the line before because its big icon URL is read
        // here.
        Picasso.with(this).load(JalleVikApplication.getInstance().getCountryConfig().getBigIcon()).into(splashscreen);
    }

    @Subscribe
    public void onUserLoggedIn(UserAuthenticationEvent event) {
        // The event makes the timeout unnecessary. A logged-in user leaves at once, skipping the
        // minimum display. A logged-out user is redirected by the display runnable, or at once when
        // the minimum display has already elapsed.
        handlerTimeout.removeCallbacks(runnableTimeout);
        isUserLoggedIn = event.isUserLoggedIn();
        Log.d(TAG, "UserAuthenticationEvent, user logged in : " + isUserLoggedIn);
        knownIfUserLoggedinOrNot = true;

        if (isUserLoggedIn || minimumDisplayElapsed) {
            handlerDisplay.removeCallbacks(runnableDisplay);
            redirect();
        }
    }

    /**
     * Defaults to the tutorial; only a logged-in user goes to MainActivity, which is told to open
     * HomeFragment. finish removes the splash from the back stack.
     */
    private void redirect() {
        Intent intent = new Intent(this, TutoActivity.class);
        if (isUserLoggedIn) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.PARAM_FRAGMENT_TO_START, "HomeFragment");
        }
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Cancels pending runnables so neither can redirect from a destroyed activity.
        handlerTimeout.removeCallbacks(runnableTimeout);
        handlerDisplay.removeCallbacks(runnableDisplay);
        super.onDestroy();
    }
}
