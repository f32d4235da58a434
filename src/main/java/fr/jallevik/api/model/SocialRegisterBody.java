/*
 * Subclasses pass their fixed provider name to the protected constructor and add the fields that
 * network supplies.
 */
package fr.jallevik.api.model;

/**
 * Body of "/api/social-register": the social network in "provider", then what that network gave.
 */
public abstract class SocialRegisterBody {

    private String provider;

    protected SocialRegisterBody(String provider) {
        this.provider = provider;
    }

}
