package fr.jallevik.api.model;

import java.io.Serializable;

/**
 * Body of an e-mail change and of a password-reset request: {"email": ..}.
 */
public class EmailRequest implements Serializable {

    private String email;

    public EmailRequest(String email) {
        this.email = email;
    }

}
