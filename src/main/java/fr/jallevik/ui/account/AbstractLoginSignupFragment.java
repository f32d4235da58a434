/*
 * Drives the shared login and signup screen: a Facebook login button, a LinkedIn button, a country
 * spinner and an email/password form. Social logins pass their credentials to the presenter P,
 * which calls back onSessionCreated or onAccountCreated to swap the container fragment, or
 * onServerError to show a message. Activity results are forwarded to both the Facebook and
 * LinkedIn SDKs, so the callbackManager created in onCreateView must exist before any login flow
 * returns. Changing the country asks for confirmation, then wipes cached user data and broadcasts
 * the new configuration on the bus.
 */
package fr.jallevik.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.linkedin.platform.LISessionManager;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.OnCountryConfigChanged;
import fr.jallevik.config.CountryConfig;
import fr.jallevik.config.CountryConfigList;
import fr.jallevik.ui.ConfirmDialog;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.NucleusBaseFragment;
import fr.jallevik.ui.SpinnerCountry;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.util.LinkedInManager;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import evvetec.util.FormUtil;
import evvetec.util.KeyboardUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AbstractLoginSignupFragment<P extends AbstractLoginSignupPresenter>
        extends NucleusBaseFragment<P> {

    /**
     * These fields are package-private so the view injector in the same package can assign them
     * and null them in reset.
     */
    @InjectView(R.id.editTextEmail)
    EditText mEditTextEmail;
    @InjectView(R.id.editTextPassword)
    EditText mEditTextPassword;
    @InjectView(R.id.facebookButton)
    LoginButton facebookButton;
    @InjectView(R.id.spinnerCountry)
    SpinnerCountry spinnerCountry;

    /**
     * Created in initFacebookLoginButton and read in onActivityResult, where it routes the
     * Facebook login result to the callback registered on facebookButton.
     */
    private CallbackManager callbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both init methods use the injected button and spinner fields, so they run only after
        // super.onCreateView has produced the view.
        initFacebookLoginButton();
        initSpinnerCountry();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the Facebook callback manager and the LinkedIn session
        // manager, because either login flow may have started the activity that is returning.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        LISessionManager.getInstance(getContext())
                .onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    private void initSpinnerCountry() {
        spinnerCountry.setOnItemSelectedListener(new SpinnerCountry.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes CountryConfigList directly, so the spinner's order
                // must match that list.
                final CountryConfig countryConfigSpinner = CountryConfigList.getInstance().get(position);
                String configSpinnerCode = countryConfigSpinner.getCode();
                // When the two codes match nothing happens, so putting the spinner back on the
                // current country, as the cancel path does, does not reopen the dialog.
                String currentConfigCode = JalleVikApplication.getInstance().getCountryConfig().getCode();
                // If the user changed the country, confirm first
                if (!currentConfigCode.equals(configSpinnerCode)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(
                            getActivity(),
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Everything tied to the old country is cleared before the new
                                    // config is installed and saved under the "country" key. The
                                    // bus event goes out last, once the application already holds
                                    // the new config.
                                    JalleVikApplication.clearUserDataCache();
                                    JalleVikApplication.clearUserSharedPreferences();
                                    JalleVikApplication.clearGeneralCache();
                                    JalleVikApplication.getInstance().setCountryConfig(countryConfigSpinner);
                                    PreferenceUtil.savePreference(
                                            getActivity(),
                                            "country",
                                            countryConfigSpinner.getCode());
                                    BusProvider.getInstance().post(new OnCountryConfigChanged(countryConfigSpinner));
                                }
                            },
                            R.string.confirm_loggedout_change_country);
                    confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            // Cancelling moves the spinner back to the config still in use, so it
                            // does not keep showing the country that was declined.
                            spinnerCountry.setCurrentConfigSelection();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
    }

    private void initFacebookLoginButton() {
        // Logging out of Facebook first puts the button in its log-in state each time the view is
        // created.
        LoginManager.getInstance().logOut();
        facebookButton.setReadPermissions("email");
        // setFragment makes the SDK start its login activity from this fragment, so the result
        // arrives in this fragment's onActivityResult.
        facebookButton.setFragment(this);

        // Register a callback to respond to the user
        callbackManager = CallbackManager.Factory.create();
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "Facebook UserId : " + loginResult.getAccessToken().getUserId());
                // The Facebook user id and token go to the presenter, which registers the social
                // account and then either opens a session or reports an error back to this view.
                startProgress();
                getPresenter().requestFacebookLogin(
                        loginResult.getAccessToken().getUserId(),
                        loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // Cancel and error only stop the progress indicator and show the user no message.
                Log.d(TAG, "Cancel");
                stopProgress();
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, e.getMessage());
                stopProgress();
            }
        });
    }

    @OnClick(R.id.linkedInButton)
    public void onLinkedinLoginButtonClick() {
        // LinkedInManager supplies the LinkedIn profile JSON, which the presenter uses to
        // register. Unlike the Facebook path, no progress indicator is started here.
        LinkedInManager.getJson(getActivity(), new LinkedInManager.Callback() {
            @Override
            public void onResult(JSONObject jsonResponse) {
                getPresenter().requestLinkedinLogin(jsonResponse);
            }
        });
    }

    /*
     * Validate the form.
     */
    protected boolean isFormValid() {
        // Errors from a previous attempt are cleared first, so they do not linger on fields that
        // now pass.
        cleanErrors();
        boolean isValid = true;

        // The checks use &= rather than &&, so every FormUtil check still runs even after an
        // earlier one has failed.
        isValid &= FormUtil.isNotEmpty(mEditTextEmail);
        isValid &= FormUtil.isValidEmailAddress(mEditTextEmail);
        isValid &= FormUtil.isNotEmpty(mEditTextPassword);
        isValid &= FormUtil.isLongerThan(mEditTextPassword, 6);

        return isValid;
    }

    /*
     * Clean errors on views.
     */
    protected void cleanErrors() {
        mEditTextEmail.setError(null);
        mEditTextPassword.setError(null);
    }

    public void onAccountCreated() {
        trackSignin();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        SignupConfirmationFragment fragment = new SignupConfirmationFragment();
        // The sign-up confirmation replaces whatever fragment holds R.id.container.
        // commitAllowingStateLoss lets the transaction go through even if the activity has already
        // saved its state.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment).commitAllowingStateLoss();
        KeyboardUtil.closeKeyboard(getActivity());
    }

    private void trackSignin() {
        JalleVikApplication.getTracker().trackSignin("JalleVik");
    }

    public void onSessionCreated() {
        trackLogin();
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // After login, the user's saved search preferences decide the next screen. If fetching
        // them succeeds, the home screen is shown; any failure, including a network error, opens
        // SearchPreferencesFragment created with true.
        ServerApiService.getServerApiOAuthUser(SearchPreferences.class)
                .getSearchPreferences(new Callback<SearchPreferences>() {
                    @Override
                    public void success(SearchPreferences searchPreferences, Response response) {
                        KeyboardUtil.closeKeyboard(getActivity());
                        HomeFragment fragment = new HomeFragment();
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, fragment).commitAllowingStateLoss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        KeyboardUtil.closeKeyboard(getActivity());
                        SearchPreferencesFragment fragment = SearchPreferencesFragment
                                .newInstance(true);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, fragment).commitAllowingStateLoss();
                    }
                });
        // Progress starts right after the request is queued, so the indicator is already on when
        // either callback replaces the fragment.
        startProgress();
    }

    private void trackLogin() {
        String loginType = "JalleVik";
        // The checks run in order, so if both report true the LinkedIn label wins. With neither,
        // the login is tracked as "JalleVik".
        if (OAuthManager.isLoginTypeFacebook())  {
            loginType = "Facebook";
        }
        if (OAuthManager.isLoginTypeLinkedIn()) {
            loginType = "LinkedIn";
        }
        JalleVikApplication.getTracker().trackLogin(loginType);
    }

    @Override
    public void onServerError(RetrofitError error) {
        // Only 409 responses are inspected here. A missing response or another status goes to the
        // base handler, as does a body that is not JSON, or one whose validation_messages or
        // detail lacks the expected key, through the JSONException catch.
        if (error.getResponse() != null) {
            if (error.getResponse().getStatus() == 409) {
                // Check errors
                String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                try {
                    JSONObject errorObject = new JSONObject(json);
                    if (errorObject.has("validation_messages")) {
                        // This is an account exists error
                        String accountType = errorObject
                                .getJSONObject("validation_messages")
                                .getString("accountType");
                        // In this branch a message is shown only for an accountType of "regular",
                        // after logging out of Facebook.
                        if (accountType != null && accountType.equals("regular")) {
                            // Account regular exist
                            LoginManager.getInstance().logOut();
                            // Error regular account exists
                            super.displayErrorMessage(
                                    getString(R.string.error_regular_account_exists));
                        }
                    } else if (errorObject.has("detail")) {
                        // This is an account exist error
                        String errorDetail = errorObject.getString("detail");
                        if (errorDetail != null
                                && (errorDetail.startsWith("Account created")
                                || errorDetail.startsWith("Social account already linked to an account"))) {
                            // The account type is the text after the first ": ". For example,
                            // "Social account already linked to an account: facebook" yields
                            // "facebook", so the message names the Facebook button; any other text
                            // keeps the default login_view label.
                            String typeStr = errorDetail.substring(errorDetail.indexOf(": ")+2);
                            String useString = getString(R.string.login_view); // default account used
                            if (typeStr.equals("linkedIn")) {
                                useString = getString(R.string.linkedin_button);
                            } else if (typeStr.equals("facebook")) {
                                useString = getString(R.string.facebook_button);
                            }

                            // Error account exists
                            super.displayErrorMessage(
                                    getString(R.string.error_login_account_exists, useString));
                        }
                    }
                } catch (JSONException e) {
                    super.onServerError(error);
                }
            } else {
                super.onServerError(error);
            }
        } else {
            super.onServerError(error);
        }
    }

    /**
     * Either legal-notice view toggles the notices through the hosting activity, which this cast
     * requires to be a MainActivity.
     */
    @OnClick({R.id.legalNoticesTextView1, R.id.legalNoticesTextView2})
    public void showLegalNotices() {
        ((MainActivity) getActivity()).toggleLegalNotices();
    }
}
