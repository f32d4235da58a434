/*
 * Holds the one field every token request shares, written as "grant_type". Subclasses fix its
 * value and add their own credentials.
 */
package fr.jallevik.api.model.oauth;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a "/oauth" token request; each subclass is one grant type. The client itself is
 * authenticated by the Basic authorization header.
 */
public abstract class OAuthBodyBase {

    @SerializedName("grant_type")
    private String grantType;

    protected OAuthBodyBase(String grantType) {
        this.grantType = grantType;
    }

}
