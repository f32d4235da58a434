package fr.jallevik.api.model;

/**
 * Body of an e-mail change and of a password-reset request: {"email": ..}.
 */
public class EmailRequest {

    private String email;

    public EmailRequest(String email) {
        this.email = email;
    }

}
