/*
 * OkHttp interceptor that adds authorization and retries once. Each request is rebuilt with this
 * interceptor's fixed header value. A 401 answer to a user token triggers one refresh through
 * OAuthManager and a single retry, and the second answer is returned whatever its code.
 */
package fr.jallevik.api;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fr.jallevik.util.OAuthManager;

import java.io.IOException;

/**
 * Puts the given authorization value in the "Authorization" header of every request; with a null
 * value the request goes out without one. When the value is the user token and the server answers
 * 401 (expired token), the token is refreshed once and the request sent again with the new one.
 */
public class OauthInterceptor implements Interceptor {

    private static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * Fixed for the interceptor's lifetime: a refreshed value is used only for the retry and is
     * not stored here.
     */
    private final String authorization;

    public OauthInterceptor(String authorization) {
        this.authorization = authorization;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (authorization == null) {
            return chain.proceed(request);
        }

        Response response = chain.proceed(withAuthorization(request, authorization));
        // Application tokens are not refreshed here, so their 401 is returned as it is.
        if (response.code() == 401 && OAuthManager.isUserAuthorization(authorization)) {
            String refreshedAuthorization = OAuthManager.refreshAuthorizationUser(authorization);
            // If the refresh yields null, the first 401 response goes back to the caller.
            if (refreshedAuthorization != null) {
                // The first response's body is closed before the request is sent again, which
                // releases its connection.
                response.body().close();
                response = chain.proceed(withAuthorization(request, refreshedAuthorization));
            }
        }
        return response;
    }

    private static Request withAuthorization(Request request, String authorization) {
        // header() replaces any Authorization header already on the request instead of adding a
        // second one.
        return request.newBuilder().header(HEADER_AUTHORIZATION, authorization).build();
    }

}
