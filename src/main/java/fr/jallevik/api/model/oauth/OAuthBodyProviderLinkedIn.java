/*
 * LinkedIn grant body, built like the Facebook one. Its grant type is the lower-case "linkedin",
 * while the social registration body uses "linkedIn" as its provider name.
 */
package fr.jallevik.api.model.oauth;

import com.google.gson.annotations.SerializedName;

/**
 * {"grant_type": "linkedin", "provider_id": LinkedIn member id}.
 */
public class OAuthBodyProviderLinkedIn extends OAuthBodyBase {

    @SerializedName("provider_id")
    private String providerId;

    public OAuthBodyProviderLinkedIn(String providerId) {
        super("linkedin");
        this.providerId = providerId;
    }

}
