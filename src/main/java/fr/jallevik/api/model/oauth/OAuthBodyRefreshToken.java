/*
 * Refresh grant body that carries the given refresh token under the key "refresh_token" and no
 * user credentials.
 */
package fr.jallevik.api.model.oauth;

import com.google.gson.annotations.SerializedName;

/**
 * {"grant_type": "refresh_token", "refresh_token": ..}: a new user token for an expired one.
 */
public class OAuthBodyRefreshToken extends OAuthBodyBase {

    @SerializedName("refresh_token")
    private String refreshToken;

    public OAuthBodyRefreshToken(String refreshToken) {
        super("refresh_token");
        this.refreshToken = refreshToken;
    }

}
