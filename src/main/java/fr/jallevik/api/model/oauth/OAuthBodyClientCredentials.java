/*
 * Adds no fields of its own: the grant type alone makes up this body.
 */
package fr.jallevik.api.model.oauth;

/**
 * {"grant_type": "client_credentials"}: the application token, asked for at start-up.
 */
public class OAuthBodyClientCredentials extends OAuthBodyBase {

    public OAuthBodyClientCredentials() {
        super("client_credentials");
    }

}
