/*
 * Hosts the app's main screen, where fragments swap in one container beside a navigation drawer.
 * onCreate injects views, registers on the event bus, installs a drawer chosen by login state, and
 * runs the legal-notice, update, country and Google API client setup. onPostCreate then opens the
 * fragment named in the intent extra and warns when offline. The API client connects in onStart
 * and disconnects in onStop; once connected it may ask the user to fix location settings, and the
 * answer refreshes the home fragment. Login changes posted on the bus swap the drawer, and
 * startFragment and the error bar serve the hosted fragments.
 */
package fr.jallevik.ui;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;
import com.squareup.otto.Subscribe;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.OnCountryConfigChanged;
import fr.jallevik.bus.UserAuthenticationEvent;
import fr.jallevik.config.CountryConfig;
import fr.jallevik.config.CountryConfigFranceProd;
import fr.jallevik.config.CountryConfigSpainProd;
import fr.jallevik.ui.account.LoginFragment;
import fr.jallevik.ui.account.SignupFragment;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.ui.menu.NavigationDrawerFragment;
import fr.jallevik.ui.menu.NavigationDrawerLoggedInFragment;
import fr.jallevik.ui.menu.NavigationDrawerLoggedOutFragment;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.util.PreferenceUtil;

import java.util.Date;

import evvetec.util.KeyboardUtil;
import evvetec.util.LocationUtil;
import evvetec.util.NetworkUtil;

public class MainActivity extends ProgressActivity implements GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks {

	public static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Intent extra read by startParamFragment; its value must be the simple class name of one of
	 * the four fragments it knows.
	 */
	public static final String PARAM_FRAGMENT_TO_START = "fragment";

	private NavigationDrawerFragment mNavigationDrawerFragment;

	private TextView errorMessageTextView;

	protected GoogleApiClient mGoogleApiClient;

    private LocationRequest mLocationRequest;

    /**
     * Static, so it outlives this activity instance: once the settings dialog has been shown,
     * later instances in the same process skip the check.
     */
    private static boolean shouldCheckLocationSettings = true;

    /**
     * Filled by ButterKnife.inject in onCreate and nulled again by the injector's reset.
     */
    @InjectView(R.id.layoutLegalNotices) RelativeLayout layoutLegalNotices;

    @InjectView(R.id.legalNoticesTextView) TextView legalNoticesTextView;

	/**
	 * Flipped by toggleLegalNotices without reading the layout's real visibility, so both must
	 * start out hidden to stay in step.
	 */
	private boolean isLegalNoticesVisible = false;


	/**
	 * Ten days, 864,000,000 ms, counted from the last confirm or cancel of the country dialog.
	 */
	private final long DELAY_COUNTRY_FORCE = 10 * DateUtils.DAY_IN_MILLIS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before initLegalNotices, which writes to the injected legalNoticesTextView.
        ButterKnife.inject(this);
        // Paired with unregister in onDestroy, so onUserLoggedIn receives authentication events
        // for the whole life of the activity.
        BusProvider.getInstance().register(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
		}

		// onUserLoggedIn later replaces the drawer under the same tag, so this choice only holds
		// until the first authentication event.
		if (!OAuthManager.isUserLoggedIn()) {
		    mNavigationDrawerFragment = new NavigationDrawerLoggedOutFragment();
        } else {
			mNavigationDrawerFragment = new NavigationDrawerLoggedInFragment();
		}

		// commitAllowingStateLoss does not throw if the state is already saved, but the
		// replacement can then be lost when the activity is restored.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.navigation_drawer, mNavigationDrawerFragment, NavigationDrawerFragment.class.getSimpleName())
                .commitAllowingStateLoss();

        initLegalNotices();
        initGoogleDrive();
        initUpdateChecker();
		initCountryChecker();
        // The client is only built here; connecting waits for onStart.
        initGoogleApiClient();

		// Looked up once; displayErrorMessage and clearErrorMessage do nothing while this stays
		// null.
		if (errorMessageTextView == null) {
			errorMessageTextView = (TextView) findViewById(R.id.messageBar);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onStart, where the logged-out drawer opens Login by default, so that the
		// screen asked for (the tutorial's sign-up) replaces it.
		startParamFragment();

		// Runs after startParamFragment because startFragment clears the error bar, which would
		// hide the no-network message at once.
		checkNetwork();
	}

    private void initLegalNotices() {
        // The string resource holds HTML, rendered into styled text.
        legalNoticesTextView.setText(Html.fromHtml(getString(R.string.full_legal_notices)));
    }

    private void initGoogleDrive() {
    }

    /**
     * Only foundUpdateAndShowIt shows anything to the user; every other outcome is just logged.
     */
    private void initUpdateChecker() {
		new UpdateChecker(this, new UpdateCheckerResult() {
			// Shadows the activity's TAG, so these logs carry the checker's class name.
			private final String TAG = UpdateChecker.class.getSimpleName();

			@Override
			public void foundUpdateAndShowIt(String versionDonwloadable) {
				Log.i(TAG, "Found an update, show the dialog");
				UpdateDialog updateDialog = new UpdateDialog(MainActivity.this);
				updateDialog.show();
			}

			@Override
			public void foundUpdateAndDontShowIt(String versionDonwloadable) {
				Log.i(TAG, "Found an update but already shown");
			}

			@Override
			public void returnUpToDate(String versionDonwloadable) {
				Log.i(TAG, "App is up to date");
			}

			@Override
			public void returnMultipleApksPublished() {
				Log.w(TAG, "Multiple APK published");
			}

			@Override
			public void returnNetworkError() {
				Log.w(TAG, "Network error");
			}

			@Override
			public void returnAppUnpublished() {
				Log.w(TAG, "App unpublished");
			}

			@Override
			public void returnStoreError() {
				Log.w(TAG, "Store error");
			}
		});
		UpdateChecker.start();
	}

	/**
	 * Runs at most once per ten-day window. It compares the country of the device's location with
	 * the configured country and offers a switch to the France or Spain production config. For
	 * example, a device located in "es" with config "fr" gets the Spain message and
	 * CountryConfigSpainProd.
	 */
	private void initCountryChecker() {
		if (needToAskCountryForce()) {
			Location location = LocationUtil.getCurrentLocation(this);
			// A null country code matches neither branch, so no dialog is shown and no timestamp
			// is saved, and the check runs again on the next launch.
			String countryCode = LocationUtil.getCountryCode(this, location, null);
			CountryConfig countryConfig = JalleVikApplication.getInstance().getCountryConfig();
			String currentCountryCode = countryConfig.getCode();
			String message = null;
			final CountryConfig newCountryConfig;
			// Both the plain code and its "prod" variant count as already in that country, so only
			// a different config triggers the offer.
			if (countryCode != null && countryCode.equals("fr") && !currentCountryCode.equals("fr")
					&& !currentCountryCode.equals("frprod")) {

				message = getString(R.string.country_location_warning, getString(R.string.france));
				newCountryConfig = new CountryConfigFranceProd();

			} else if (countryCode != null && countryCode.equals("es") && !currentCountryCode.equals("es")
					&& !currentCountryCode.equals("esprod")) {

				message = getString(R.string.country_location_warning, getString(R.string.spain));
				newCountryConfig = new CountryConfigSpainProd();

			} else {
				// The final variable is captured by the confirm listener, so it needs a value on
				// every path; it is null exactly when message is null, and then the dialog is
				// never built.
				newCountryConfig = null;
			}

			if (message != null) {
				ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						// When logged in, the user is logged out with a progress indicator and the
						// config object is not swapped here. When logged out, the caches are
						// cleared, the config is set and an event is posted. Both paths save the
						// new country code and the timestamp.
						if (OAuthManager.isUserLoggedIn()) {
							startProgress();
							OAuthManager.logout();
						} else {
							JalleVikApplication.clearUserDataCache();
							JalleVikApplication.clearUserSharedPreferences();
							JalleVikApplication.clearGeneralCache();
							JalleVikApplication.getInstance().setCountryConfig(newCountryConfig);

							BusProvider.getInstance().post(new OnCountryConfigChanged(newCountryConfig));
						}
						PreferenceUtil.savePreference(MainActivity.this, "country", newCountryConfig.getCode());
						long now = new Date().getTime();
						// Restarts the ten-day window read by needToAskCountryForce.
						PreferenceUtil.savePreference(MainActivity.this, "last_country_confirm_update", now);
					}

				}, message);
				// Cancelling also records the time, so declining the switch silences the prompt
				// for ten days too.
				confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
					@Override
					public void onCancel() {
						long now = new Date().getTime();
						PreferenceUtil.savePreference(MainActivity.this, "last_country_confirm_update", now);
					}
				});
				confirmDialog.show();
			}
		}
	}

	private void initGoogleApiClient() {
        // The client is only created here, in onCreate; after onConnectionFailed nulls it, this
        // instance keeps running without one.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }


	/**
	 * A stored value of 0 or less counts as never asked and returns true. Otherwise the result is
	 * true only when strictly more than ten days have passed: a stamp 3 days old gives false, one
	 * 11 days old gives true, and exactly 10 days gives false.
	 */
	private boolean needToAskCountryForce() {
		boolean needToAskCountryForce = true;
		long now = new Date().getTime();
		long lastUpdate = PreferenceUtil.getPreferenceLong(this, "last_country_confirm_update");
		if (lastUpdate > 0) {
			if (now - lastUpdate > DELAY_COUNTRY_FORCE) {
				needToAskCountryForce = true;
			} else {
				needToAskCountryForce = false;
			}
		} else {
			needToAskCountryForce = true;
		}
		return needToAskCountryForce;
	}

	/**
	 * Unknown or empty names are ignored, and the container keeps its current content.
	 */
	private void startParamFragment() {
		String fragmentNameToStart = getIntent().getStringExtra(PARAM_FRAGMENT_TO_START);
		if (fragmentNameToStart != null && !fragmentNameToStart.isEmpty()) {
			Fragment fragmentToStart = null;
			if (fragmentNameToStart.equals(LoginFragment.class.getSimpleName())) {
				fragmentToStart = new LoginFragment();

			} else if (fragmentNameToStart.equals(SignupFragment.class.getSimpleName())) {
				fragmentToStart = new SignupFragment();

			} else if (fragmentNameToStart.equals(SearchPreferencesFragment.class.getSimpleName())) {
				fragmentToStart = new SearchPreferencesFragment();

			} else if (fragmentNameToStart.equals(HomeFragment.class.getSimpleName())) {
				fragmentToStart = new HomeFragment();
			}

			if (fragmentToStart != null) {
				startFragment(fragmentToStart);
			}
		}
	}

	/**
	 * Only refreshes when the container currently holds a HomeFragment; any other fragment is left
	 * alone.
	 */
	private void resetHomeFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment != null && currentFragment instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) currentFragment;
            homeFragment.refreshData();
        }
    }

	private void checkNetwork() {
		if (!NetworkUtil.isConnected(this)) {
			displayErrorMessage(getString(R.string.no_network));
		}
	}

	/**
	 * Also reached through the injector's listener on the close button; every call flips the
	 * overlay between shown and hidden.
	 */
	@OnClick(R.id.closeLegalNotices)
	public void toggleLegalNotices() {
		isLegalNoticesVisible = !isLegalNoticesVisible;
		if (isLegalNoticesVisible) {
			// Hides the soft keyboard before the overlay appears.
			KeyboardUtil.closeKeyboard(this);
			layoutLegalNotices.setVisibility(View.VISIBLE);
		} else {
			layoutLegalNotices.setVisibility(View.GONE);
		}
	}

	public void closeLeftMenu() {
		mNavigationDrawerFragment.close();
	}

	/**
	 * Clears the error bar first so a stale message does not sit over the new screen. The replace
	 * adds no back-stack entry, so Back does not return to the previous fragment.
	 */
	public void startFragment(Fragment fragmentToStart) {
		clearErrorMessage();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.container, fragmentToStart)
				.commitAllowingStateLoss();
	}

	public void setSelectedFragment(String fragmentTag) {
		mNavigationDrawerFragment.setSelectedFragment(fragmentTag);
	}

	/**
	 * Each call schedules its own hide after the delay given by the integer resource. Hides
	 * scheduled by earlier calls are not cancelled.
	 */
	public void displayErrorMessage(String message) {
		if (errorMessageTextView != null) {
			errorMessageTextView.setText(message);
            errorMessageTextView.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
                    errorMessageTextView.setVisibility(View.GONE);
				}

			}, getResources().getInteger(R.integer.wait_before_hide_error_message));
		}
	}

	public void clearErrorMessage() {
		if (errorMessageTextView != null) {
            errorMessageTextView.setVisibility(View.GONE);
		}
	}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.e(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());

        // With the client null, onStart and onStop skip connect and disconnect, and
        // checkLocationSettings does nothing.
        mGoogleApiClient = null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Connected to Google Play services.
        createLocationRequest();

        // After the settings dialog has been started once, the static flag stays false and later
        // connections skip the check.
        if (shouldCheckLocationSettings) {
            checkLocationSettings();
        }

        Log.i(TAG, "GoogleApiClient connected.");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection has been interrupted.
        Log.e(TAG, "GoogleApiClient connection suspended.");
    }

	/**
	 * The first press shows a toast and arms the flag for 2000 ms; a second press inside that
	 * window performs the normal back action. Each press also stops any progress indicator.
	 */
	@Override
	public void onBackPressed() {
		stopProgress();
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {
			doubleBackToExitPressedOnce = true;
			Toast.makeText(this, getString(R.string.double_tap_to_exit_app), Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}

	/**
	 * Armed by onBackPressed and reset by the delayed runnable 2000 ms later.
	 */
	private boolean doubleBackToExitPressedOnce = false;

    /**
     * Asks for updates every 10 s, at most every 5 s, with balanced power accuracy; here it only
     * feeds the settings check.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * Asynchronous: the callback runs later with the settings status. SUCCESS and
     * SETTINGS_CHANGE_UNAVAILABLE do nothing, and RESOLUTION_REQUIRED opens the system dialog for
     * the user.
     */
    private void checkLocationSettings() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                            builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location requests here.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                status.startResolutionForResult(MainActivity.this, LocationSettingsStatusCodes.RESOLUTION_REQUIRED);

                                // Cleared only once the dialog has started; if sending the intent
                                // fails, the check runs again on the next connection.
                                shouldCheckLocationSettings = false;
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }
    }

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Refreshes whatever resultCode is returned, so it runs whether the user accepted or
		// declined the settings change.
		if (LocationSettingsStatusCodes.RESOLUTION_REQUIRED == requestCode) {
			resetHomeFragment();
		}
	}

	/**
	 * Handles logout as well as login, despite its name. stopProgress ends the indicator started
	 * by the logout in the country dialog.
	 */
	@Subscribe
    public void onUserLoggedIn(UserAuthenticationEvent userAuthenticationEvent) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (!userAuthenticationEvent.isUserLoggedIn()) {
            mNavigationDrawerFragment = new NavigationDrawerLoggedOutFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.navigation_drawer, mNavigationDrawerFragment,
                            NavigationDrawerFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            mNavigationDrawerFragment = new NavigationDrawerLoggedInFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.navigation_drawer, mNavigationDrawerFragment,
                            NavigationDrawerFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }

        stopProgress();
    }

	@Override
	public void onStart() {
		super.onStart();

		// The client is dropped when the connection to Google Play services fails
		if (mGoogleApiClient != null) {
			// onConnected or onConnectionFailed follows asynchronously; disconnect in onStop
			// balances this call.
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onStop() {
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Mirrors the register call in onCreate.
		BusProvider.getInstance().unregister(this);

		super.onDestroy();
	}

}
