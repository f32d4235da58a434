/*
 * Builds the LinkedIn registration body from an org.json profile. It keeps the member id in its
 * own field and the whole profile as a Gson tree.
 */
package fr.jallevik.api.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * {"provider": "linkedIn", "providerId": LinkedIn member id, "profile": the member JSON as
 * LinkedIn gave it}.
 */
public class SocialRegisterLinkedInBody extends SocialRegisterBody {

    private String providerId;
    private JsonObject profile;

    public SocialRegisterLinkedInBody(JSONObject linkedInProfile) {
        super("linkedIn");
        // optString with a null fallback leaves providerId null when the profile has no "id" key.
        this.providerId = linkedInProfile.optString("id", null);
        // Copied into a Gson tree so that the body carries the JSON itself.
        this.profile = new JsonParser().parse(linkedInProfile.toString()).getAsJsonObject();
    }

    public String getProviderId() {
        return providerId;
    }

}
