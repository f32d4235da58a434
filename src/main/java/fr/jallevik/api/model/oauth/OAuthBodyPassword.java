/*
 * Password grant body. The user name and password are stored exactly as passed, with no trimming
 * or checks.
 */
package fr.jallevik.api.model.oauth;

/**
 * {"grant_type": "password", "username": e-mail, "password": ..}.
 */
public class OAuthBodyPassword extends OAuthBodyBase {

    private String username;
    private String password;

    public OAuthBodyPassword(String username, String password) {
        super("password");
        this.username = username;
        this.password = password;
    }

}
