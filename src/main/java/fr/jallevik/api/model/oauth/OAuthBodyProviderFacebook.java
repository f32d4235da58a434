/*
 * Facebook grant body. The id is written under the snake-case key "provider_id" through
 * SerializedName.
 */
package fr.jallevik.api.model.oauth;

import com.google.gson.annotations.SerializedName;

/**
 * {"grant_type": "facebook", "provider_id": Facebook user id}.
 */
public class OAuthBodyProviderFacebook extends OAuthBodyBase {

    @SerializedName("provider_id")
    private String providerId;

    public OAuthBodyProviderFacebook(String providerId) {
        super("facebook");
        this.providerId = providerId;
    }

}
