/*
 * Holds the new password and the current one side by side. Both are set once in the constructor,
 * with no accessors to read or change them.
 */
package fr.jallevik.api.model;

import java.io.Serializable;

/**
 * Body of a password change: {"password": new, "passwordOld": old}. A wrong old password is
 * reported under "passwordOld".
 */
public class PasswordRequest implements Serializable {

    private String password;
    private String passwordOld;

    public PasswordRequest(String password, String passwordOld) {
        this.password = password;
        this.passwordOld = passwordOld;
    }

}
