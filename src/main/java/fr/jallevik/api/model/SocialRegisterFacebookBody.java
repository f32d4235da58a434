/*
 * Fixes the provider to "facebook" and carries only the access token given to the constructor.
 */
package fr.jallevik.api.model;

/**
 * {"provider": "facebook", "token": Facebook access token}.
 */
public class SocialRegisterFacebookBody extends SocialRegisterBody {

    private String token;

    public SocialRegisterFacebookBody(String token) {
        super("facebook");
        this.token = token;
    }

}
