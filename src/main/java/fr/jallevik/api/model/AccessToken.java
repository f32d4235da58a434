/*
 * Holds the token pair parsed from the OAuth answer. Gson fills the private fields through their
 * SerializedName keys, and the class offers no setters.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalBaseResource;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of "/oauth". A client-credentials token carries no refresh token.
 */
public class AccessToken extends HalBaseResource {

    /**
     * The JSON keys differ from the field names, so SerializedName maps access_token to
     * accessToken.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

}
