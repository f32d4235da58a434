/*
 * Keeps the app's OAuth state in static fields that network threads read, hence volatile. init
 * computes the Basic header and restores the stored user token. It then chains
 * requestApplicationToken, restoreUser and finishStart, and finishStart posts the result. The
 * start object tags each run, so callbacks from a superseded or finished run are ignored. Login
 * sets the token through setAuthorizationUser, and logout clears it through endSession. The
 * request interceptor calls isUserAuthorization and refreshAuthorizationUser synchronously on its
 * thread.
 */
package fr.jallevik.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.AccessToken;
import fr.jallevik.api.model.oauth.OAuthBodyBase;
import fr.jallevik.api.model.oauth.OAuthBodyClientCredentials;
import fr.jallevik.api.model.oauth.OAuthBodyPassword;
import fr.jallevik.api.model.oauth.OAuthBodyProviderFacebook;
import fr.jallevik.api.model.oauth.OAuthBodyProviderLinkedIn;
import fr.jallevik.api.model.oauth.OAuthBodyRefreshToken;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.UserAuthenticationEvent;

import java.nio.charset.Charset;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds the three authorization values ServerApiService puts on requests, and the login state.
 * <ul>
 * <li>authorizationBasic: the app's client id and secret (settings oauth_client_id and
 * oauth_client_secret), for the "/oauth" calls;</li>
 * <li>authorizationApplication: the application token, asked for at each start (init);</li>
 * <li>authorizationUser: the user token, set at login and kept in the preferences. The login
 * request itself is saved too (PreferenceUtil.saveOAuthRequest) and sent again at the next start,
 * which gives a fresh token; an expired token is refreshed when the server answers 401.</li>
 * </ul>
 * A UserAuthenticationEvent is posted on the main thread once the state is known: at the end of
 * init, after a login and after a logout.
 */
public class OAuthManager {

    public static final String TAG = OAuthManager.class.getSimpleName();

    /**
     * toAuthorization turns the token "abc" into the header value "Bearer abc".
     */
    private static final String BEARER = "Bearer ";

    private static final String KEY_ACCESS_TOKEN = "oauth_access_token";
    private static final String KEY_REFRESH_TOKEN = "oauth_refresh_token";
    private static final String KEY_LOGIN_TYPE = "oauth_login_type";

    /**
     * Values stored under KEY_LOGIN_TYPE. Any other stored value, including null, makes every
     * isLoginType method return false.
     */
    private static final String LOGIN_TYPE_JAM = "jam";
    private static final String LOGIN_TYPE_FACEBOOK = "facebook";
    private static final String LOGIN_TYPE_LINKEDIN = "linkedin";

    /**
     * Complete header values, or null when that credential is not available.
     */
    public static volatile String authorizationBasic;
    public static volatile String authorizationApplication;
    public static volatile String authorizationUser;

    /**
     * The user authorization that the last refresh replaced, so that requests still carrying it
     * are recognised as user requests.
     */
    private static volatile String previousAuthorizationUser;

    /**
     * The start in progress (null when none) and the application it runs for. A second init of the
     * same application waits for the answers of the first; answers of an older start are ignored.
     */
    private static Object start;
    private static Context startContext;

    // --------------------------------------------------------------------------------------------- //
    //
    // Start-up
    //
    // --------------------------------------------------------------------------------------------- //

    /**
     * Sets the Basic authorization, restores the stored user token, then asks for the application
     * token and replays the saved login, and posts the UserAuthenticationEvent.
     */
    public static void init() {
        Context context = getContext();
        String credentials = context.getString(R.string.oauth_client_id) + ":"
                + context.getString(R.string.oauth_client_secret);
        // NO_WRAP keeps line breaks out of the encoded text, which has to fit on one header line.
        // "id:secret" becomes "Basic " followed by its Base64.
        authorizationBasic = "Basic " + Base64.encodeToString(
                credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);

        // The Basic header is rebuilt even then. A start already running for the same application
        // will post the event itself, so a second one is not begun. Otherwise the new start object
        // replaces the old one, whose callbacks then stop at their thisStart == start checks.
        if (start != null && startContext == context) {
            return;
        }
        Object thisStart = new Object();
        start = thisStart;
        startContext = context;
        // The stored token is restored before any network call. That way requests and
        // isUserLoggedIn see the user as logged in while the start runs; no stored token means
        // logged out.
        authorizationUser = toAuthorization(PreferenceUtil.getPreferenceString(context, KEY_ACCESS_TOKEN));
        requestApplicationToken(thisStart);
    }

    /**
     * Asks for a new application token, e.g. for the API server of another country.
     */
    public static void fetchApplicationToken() {
        // With a null start, neither the saved login nor the event follows; only the application
        // token changes.
        requestApplicationToken(null);
    }

    /**
     * With a start, the saved login is replayed afterwards, whether the token came or not.
     */
    private static void requestApplicationToken(final Object thisStart) {
        ServerApiService.getServerApiOAuthBasic(AccessToken.class)
                .getAppAccessToken(new OAuthBodyClientCredentials(), new Callback<AccessToken>() {
                    @Override
                    public void success(AccessToken accessToken, Response response) {
                        authorizationApplication = toAuthorization(accessToken.getAccessToken());
                        // finishStart sets start to null, so an answer arriving after the run
                        // ended, or after a newer init, goes no further.
                        if (thisStart != null && thisStart == start) {
                            restoreUser(thisStart);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.w(TAG, "No application token: " + error.getMessage());
                        // A missing application token does not stop the start; the saved login is
                        // still replayed and the event still posted.
                        if (thisStart != null && thisStart == start) {
                            restoreUser(thisStart);
                        }
                    }
                });
    }

    /**
     * Replays the saved login. A refusal (4xx) ends the session; when the server cannot be
     * reached, the stored token is kept.
     */
    private static void restoreUser(final Object thisStart) {
        OAuthBodyBase savedLogin = PreferenceUtil.getOAuthRequest(getContext());
        // With no saved login, the state comes from the stored token alone.
        if (savedLogin == null) {
            finishStart();
            return;
        }
        ServerApiService.getServerApiOAuthBasic(AccessToken.class)
                .getUserAccessToken(savedLogin, new Callback<AccessToken>() {
                    @Override
                    public void success(AccessToken accessToken, Response response) {
                        if (thisStart != start) {
                            return;
                        }
                        storeUserToken(accessToken);
                        // The lists are fetched before the event is posted, with the token just
                        // stored.
                        JalleVikApplication.onlineDataService.fetchAllWithUserToken();
                        finishStart();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.w(TAG, "Saved login not restored: " + error.getMessage());
                        if (thisStart != start) {
                            return;
                        }
                        Response response = error.getResponse();
                        // A 4xx answer, such as a changed password being refused, logs the user
                        // out. A 5xx answer, or no response at all as in a timeout, keeps the
                        // stored token.
                        if (response != null && response.getStatus() >= 400 && response.getStatus() < 500) {
                            endSession();
                        }
                        finishStart();
                    }
                });
    }

    private static void finishStart() {
        // Start is cleared before the event is posted, so an init called by a subscriber begins a
        // new run instead of returning early.
        start = null;
        startContext = null;
        postOnMainThread(new UserAuthenticationEvent(isUserLoggedIn()));
    }

    // --------------------------------------------------------------------------------------------- //
    //
    // Login state
    //
    // --------------------------------------------------------------------------------------------- //

    /**
     * Called with the token a login gave; loads the lists read with the user token and posts a
     * logged-in UserAuthenticationEvent.
     */
    public static void setAuthorizationUser(AccessToken accessToken) {
        // The token is stored before the fetch so that the fetch's requests carry it.
        storeUserToken(accessToken);
        JalleVikApplication.onlineDataService.fetchAllWithUserToken();
        postOnMainThread(new UserAuthenticationEvent(true));
    }

    /**
     * Records how the user logged in, from the login request.
     */
    public static void setLoginType(OAuthBodyBase oAuthBody) {
        // A body of any other type, such as a refresh-token body, stores null, so isLoginTypeJam,
        // isLoginTypeFacebook and isLoginTypeLinkedIn all return false afterwards.
        String loginType = null;
        if (oAuthBody instanceof OAuthBodyPassword) {
            loginType = LOGIN_TYPE_JAM;
        } else if (oAuthBody instanceof OAuthBodyProviderFacebook) {
            loginType = LOGIN_TYPE_FACEBOOK;
        } else if (oAuthBody instanceof OAuthBodyProviderLinkedIn) {
            loginType = LOGIN_TYPE_LINKEDIN;
        }
        PreferenceUtil.savePreference(getContext(), KEY_LOGIN_TYPE, loginType);
    }

    public static boolean isUserLoggedIn() {
        // Only the presence of a token is checked, not whether the server still accepts it.
        return authorizationUser != null;
    }

    public static boolean isLoginTypeJam() {
        return LOGIN_TYPE_JAM.equals(getLoginType());
    }

    public static boolean isLoginTypeFacebook() {
        return LOGIN_TYPE_FACEBOOK.equals(getLoginType());
    }

    public static boolean isLoginTypeLinkedIn() {
        return LOGIN_TYPE_LINKEDIN.equals(getLoginType());
    }

    private static String getLoginType() {
        return PreferenceUtil.getPreferenceString(getContext(), KEY_LOGIN_TYPE);
    }

    /**
     * Ends the session on the server, then forgets the user: tokens, login type, saved login and
     * the user's cached data. The country config is then read again from the preferences (a
     * country change logs out first and saves the new country meanwhile), a new application token
     * is asked for, and a logged-out UserAuthenticationEvent is posted.
     */
    public static void logout() {
        // Without a user token there is no session to delete on the server, but local state is
        // still cleared.
        if (authorizationUser == null) {
            onLoggedOut();
            return;
        }
        ServerApiService.getServerApiOAuthUser(Object.class).deleteSession(new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                onLoggedOut();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.w(TAG, "Session not deleted on the server: " + error.getMessage());
                // A failed server call still logs the user out locally.
                onLoggedOut();
            }
        });
    }

    private static void onLoggedOut() {
        endSession();
        JalleVikApplication.getInstance().initCountryConfig();
    }

    private static void endSession() {
        Context context = getContext();
        authorizationUser = null;
        // Once cleared, requests still carrying the replaced token stop counting as user requests.
        previousAuthorizationUser = null;
        // The (String) cast selects the String overload of savePreference for the null value.
        PreferenceUtil.savePreference(context, KEY_ACCESS_TOKEN, (String) null);
        PreferenceUtil.savePreference(context, KEY_REFRESH_TOKEN, (String) null);
        PreferenceUtil.savePreference(context, KEY_LOGIN_TYPE, (String) null);
        PreferenceUtil.saveOAuthRequest(context, null);
        JalleVikApplication.clearUserDataCache();
        JalleVikApplication.clearUserSharedPreferences();
    }

    // --------------------------------------------------------------------------------------------- //
    //
    // Token refresh (OauthInterceptor, on the request's thread)
    //
    // --------------------------------------------------------------------------------------------- //

    /**
     * Whether a request's authorization value is the user token, current or just replaced.
     */
    public static boolean isUserAuthorization(String authorization) {
        // Matching the previous value lets a request sent with the old token, refused after a
        // refresh, be recognised. refreshAuthorizationUser then hands it the current token without
        // another network call.
        return authorization != null
                && (authorization.equals(authorizationUser) || authorization.equals(previousAuthorizationUser));
    }

    /**
     * Gets a new user token after the server refused expiredAuthorization: with the refresh
     * token, or else by replaying the saved login. Returns the authorization to retry with, or
     * null when there is none (logged out, or both refused). Blocks; never call it on the main
     * thread.
     */
    public static synchronized String refreshAuthorizationUser(String expiredAuthorization) {
        // Because the method is synchronized, concurrent refusals are handled one after another.
        // Say A and B both fail with "Bearer t1". A refreshes to "Bearer t2". B then finds current
        // "Bearer t2" differs from "Bearer t1" and returns it at once.
        String current = authorizationUser;
        if (current == null || !current.equals(expiredAuthorization)) {
            // Logged out, or another request refreshed the token already
            return current;
        }

        Context context = getContext();
        AccessToken accessToken = null;
        String refreshToken = PreferenceUtil.getPreferenceString(context, KEY_REFRESH_TOKEN);
        // The refresh token is tried first. The saved login is the fallback when there is no
        // refresh token or the server refuses it.
        if (refreshToken != null) {
            accessToken = requestUserToken(new OAuthBodyRefreshToken(refreshToken));
        }
        if (accessToken == null) {
            OAuthBodyBase savedLogin = PreferenceUtil.getOAuthRequest(context);
            if (savedLogin != null) {
                accessToken = requestUserToken(savedLogin);
            }
        }

        // A logout during the request wins over the new token
        if (accessToken == null || !expiredAuthorization.equals(authorizationUser)) {
            return null;
        }
        // previous is set before the new token is stored, so requests already carrying the old
        // value keep being recognised.
        previousAuthorizationUser = expiredAuthorization;
        storeUserToken(accessToken);
        return authorizationUser;
    }

    private static AccessToken requestUserToken(OAuthBodyBase oAuthBody) {
        try {
            // A blocking Retrofit call: a failure arrives as a RetrofitError, which is turned into
            // null here.
            return ServerApiService.getServerApiOAuthBasic(AccessToken.class).refreshUserAccessToken(oAuthBody);
        } catch (RetrofitError error) {
            Log.w(TAG, "User token not refreshed: " + error.getMessage());
            return null;
        }
    }

    // --------------------------------------------------------------------------------------------- //
    //
    // Helpers
    //
    // --------------------------------------------------------------------------------------------- //

    private static void storeUserToken(AccessToken accessToken) {
        Context context = getContext();
        PreferenceUtil.savePreference(context, KEY_ACCESS_TOKEN, accessToken.getAccessToken());
        PreferenceUtil.savePreference(context, KEY_REFRESH_TOKEN, accessToken.getRefreshToken());
        // The in-memory header changes only after both preferences are written.
        authorizationUser = toAuthorization(accessToken.getAccessToken());
    }

    private static String toAuthorization(String token) {
        // A null token stays null, which means logged out rather than "Bearer null".
        return token == null ? null : BEARER + token;
    }

    private static Context getContext() {
        return JalleVikApplication.getInstance();
    }

    /**
     * The subscribers of UserAuthenticationEvent change the screen, so it is delivered on the
     * main thread.
     */
    private static void postOnMainThread(final Object event) {
        // On the main thread the event is posted at once; from another thread it is queued on the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BusProvider.getInstance().post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(event);
                }
            });
        }
    }

}
