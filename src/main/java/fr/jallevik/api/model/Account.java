/*
 * Holds the sign-up data, filled field by field through setters. There are no getters, so nothing
 * in this class reads the values back, and each field stays null until its setter is called.
 */
package fr.jallevik.api.model;

/**
 * An account as sent to sign up. The server never sends the password back.
 */
public class Account extends HalBaseModel {

    private String firstname;
    private String lastname;
    private String email;
    private String password;

    public Account() {
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
