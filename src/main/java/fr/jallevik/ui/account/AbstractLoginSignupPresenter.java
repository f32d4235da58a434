/*
 * Turns a Facebook token or a LinkedIn profile into a server session for the login/signup
 * fragment. Each request method first registers the social account; on success, or on a 303 answer
 * naming the same provider, it stores a provider-specific body in oAuthBody and starts the
 * REQUEST_CREATE_SESSION restartable, which logs in with that body. A successful login stores the
 * token, login type and country, starts GCM and calls the view's onSessionCreated. A 303 naming
 * another account type shows an error through the view, and other failures go to the view's
 * onServerError.
 */
package fr.jallevik.ui.account;

import android.os.Bundle;
import android.util.Log;

import com.facebook.login.LoginManager;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.AccessToken;
import fr.jallevik.api.model.SocialRegisterBody;
import fr.jallevik.api.model.SocialRegisterFacebookBody;
import fr.jallevik.api.model.SocialRegisterLinkedInBody;
import fr.jallevik.api.model.SocialRegisterResult;
import fr.jallevik.api.model.oauth.OAuthBodyBase;
import fr.jallevik.api.model.oauth.OAuthBodyProviderFacebook;
import fr.jallevik.api.model.oauth.OAuthBodyProviderLinkedIn;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.util.PreferenceUtil;

import nucleus.presenter.RxPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

public class AbstractLoginSignupPresenter<F extends AbstractLoginSignupFragment> extends RxPresenter<F> {

    public static final String TAG = AbstractLoginSignupPresenter.class.getSimpleName();

    /**
     * Id under which the session request is registered with Nucleus; subscribeRestartable must
     * pass the same value.
     */
    protected static final int REQUEST_CREATE_SESSION = 96;

    /**
     * Set by getAccessTokenFromFacebook or getAccessTokenFromLinkedIn just before the restartable
     * starts. The factory reads it when it subscribes, and the success handler saves it and
     * derives the login type from it.
     */
    protected OAuthBodyBase oAuthBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // REQUEST_CREATE_SESSION
        registerRestartable(
                REQUEST_CREATE_SESSION,
                new Func0<Subscription>() {
                    @Override
                    public Subscription call() {
                        // registerRestartable only stores this factory; nothing is sent until
                        // subscribeRestartable(REQUEST_CREATE_SESSION), and Nucleus can rerun the
                        // factory to restart the request when the presenter is recreated while it
                        // was running. Results are moved to the main thread, and
                        // deliverLatestCache ties delivery of the latest token to the view being
                        // attached.
                        return ServerApiService
                                .getServerApiOAuthBasic(AccessToken.class)
                                .login(oAuthBody)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(deliverLatestCache())
                                .subscribe(
                                        new Action1<AccessToken>() {
                                            @Override
                                            public void call(AccessToken accessToken) {
                                                // The login body is persisted with the token.
                                                // setLoginType runs before onSessionCreated, whose
                                                // login tracking reads the login type back from
                                                // OAuthManager.
                                                PreferenceUtil.saveOAuthRequest(
                                                        JalleVikApplication.getInstance().getApplicationContext(),
                                                        oAuthBody);
                                                OAuthManager.setAuthorizationUser(accessToken);
                                                OAuthManager.setLoginType(oAuthBody);
                                                // Save the country in the preferences
                                                PreferenceUtil.savePreference(
                                                        JalleVikApplication.getInstance().getApplicationContext(),
                                                        "country",
                                                        JalleVikApplication.getInstance().getCountryConfig().getCode());
                                                // Initiate GCM on the device
                                                JalleVikApplication.getInstance().initGcm();
                                                // The fragment may have detached by now. The stored
                                                // session and preferences stay in place whether or
                                                // not the view is told.
                                                if (getView() != null) {
                                                    getView().onSessionCreated();
                                                }
                                            }
                                        },
                                        ServerApiService.getActionOnError(AbstractLoginSignupPresenter.this)
                                );
                    }
                }
        );
    }

    public void requestFacebookLogin(final String facebookUserId, String facebookToken) {
        // Only the Facebook token goes into the register body. The user id is kept final for the
        // callback, which needs it to open the session.
        SocialRegisterBody socialRegisterBody = new SocialRegisterFacebookBody(facebookToken);
        ServerApiService.getServerApiOAuthApplication(SocialRegisterResult.class)
                .socialRegister(socialRegisterBody, new Callback<SocialRegisterResult>() {
                    @Override
                    public void success(SocialRegisterResult socialRegisterResult, Response response) {
                        // Account created or connect facebook to account
                        getAccessTokenFromFacebook(facebookUserId);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (error.getResponse() != null) {
                            // A 303 carries a JSON body whose validation_messages.accountType says
                            // which kind of account already holds this user. It is handled here
                            // and the method returns, so the onServerError call below is not
                            // reached.
                            if (error.getResponse().getStatus() == 303) {
                                // Check errors validation accountType linkedIn or facebook or regular
                                String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                                try {
                                    JSONObject errorObject = new JSONObject(json);
                                    if (errorObject.has("validation_messages")) {
                                        String accountType = errorObject
                                                .getJSONObject("validation_messages")
                                                .getString("accountType");
                                        if (accountType != null) {
                                            // All three cases, including "facebook", which
                                            // continues to the session, run only while a view is
                                            // attached. Any other accountType does nothing.
                                            if (getView() != null) {
                                                if (accountType.equals("linkedIn")) {
                                                    // For "linkedIn" and "regular", the user is logged
                                                    // out of Facebook and told which login method owns
                                                    // the account, for example the LinkedIn button
                                                    // label.
                                                    LoginManager.getInstance().logOut();
                                                    String useString = getView().getString(R.string.linkedin_button);
                                                    // Error linkedIn account exists
                                                    getView().displayErrorMessage(getView().getString(
                                                            R.string.error_login_account_exists, useString));
                                                } else if (accountType.equals("facebook")) {
                                                    // An existing Facebook account is not an error; the
                                                    // session is opened just as on success.
                                                    getAccessTokenFromFacebook(facebookUserId);
                                                } else if (accountType.equals("regular")) {
                                                    LoginManager.getInstance().logOut();
                                                    String useString = getView().getString(R.string.login_view);
                                                    // Error regular account exists
                                                    getView().displayErrorMessage(getView().getString(
                                                            R.string.error_login_account_exists, useString));
                                                }
                                            }
                                        }

                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON, or whose validation_messages lacks
                                    // accountType, throws JSONException and is passed to the
                                    // view's onServerError.
                                    if (getView() != null) {
                                        getView().onServerError(error);
                                    }
                                }
                                return;
                            }
                        }

                        // Failures without a response, such as network errors, and statuses other
                        // than 303 reach the view, whose onServerError handles 409 account
                        // conflicts.
                        if (getView() != null) {
                            getView().onServerError(error);
                        }
                    }
                });
    }

    public void requestLinkedinLogin(JSONObject linkedinJsonResponse) {
        SocialRegisterLinkedInBody linkedInAccount = new SocialRegisterLinkedInBody(linkedinJsonResponse);
        // The provider id is read before the request so the callbacks can open the session with
        // it.
        final String providerId = linkedInAccount.getProviderId();
        ServerApiService.getServerApiOAuthApplication(SocialRegisterResult.class)
                .socialRegister(linkedInAccount, new Callback<SocialRegisterResult>() {
                    @Override
                    public void success(SocialRegisterResult socialRegisterResult, Response response) {
                        // Account created or connect linkedIn to account
                        getAccessTokenFromLinkedIn(providerId);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (error.getResponse() != null) {
                            // Mirrors the Facebook flow with the roles swapped: "linkedIn"
                            // continues to the session, while "facebook" and "regular" show which
                            // login method to use. No Facebook logout happens here.
                            if (error.getResponse().getStatus() == 303) {
                                // Check errors validation accountType linkedIn or facebook or regular
                                String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                                try {
                                    JSONObject errorObject = new JSONObject(json);
                                    if (errorObject.has("validation_messages")) {
                                        String accountType = errorObject
                                                .getJSONObject("validation_messages")
                                                .getString("accountType");
                                        if (accountType != null) {
                                            if (getView() != null) {
                                                if (accountType.equals("linkedIn")) {
                                                    getAccessTokenFromLinkedIn(providerId);
                                                } else if (accountType.equals("facebook")) {
                                                    String useString = getView().getString(R.string.facebook_button);
                                                    // Error facebook account exists
                                                    getView().displayErrorMessage(getView().getString(
                                                            R.string.error_login_account_exists, useString));
                                                } else if (accountType.equals("regular")) {
                                                    String useString = getView().getString(R.string.login_view);
                                                    // Error regular account exists
                                                    getView().displayErrorMessage(getView().getString(
                                                            R.string.error_login_account_exists, useString));
                                                }
                                            }
                                        }

                                    }
                                } catch (JSONException e) {
                                    // Unparseable bodies go to the view's generic error handling,
                                    // as in the Facebook flow.
                                    if (getView() != null) {
                                        getView().onServerError(error);
                                    }
                                }
                                return;
                            }
                        }

                        if (getView() != null) {
                            getView().onServerError(error);
                        }
                    }
                });
    }

    private void getAccessTokenFromFacebook(String facebookUserId) {
        Log.d(TAG, "facebookUserId=" + facebookUserId);
        // oAuthBody must be assigned before subscribeRestartable, because the registered factory
        // reads the field when it subscribes. A later call replaces the body used by the next
        // subscription.
        oAuthBody = new OAuthBodyProviderFacebook(facebookUserId);
        subscribeRestartable(REQUEST_CREATE_SESSION);
    }

    private void getAccessTokenFromLinkedIn(String providerId) {
        Log.d(TAG, "providerId=" + providerId);
        // Same order as for Facebook, with a LinkedIn provider body built from the provider id.
        oAuthBody = new OAuthBodyProviderLinkedIn(providerId);
        subscribeRestartable(REQUEST_CREATE_SESSION);
    }

}
