/*
 * Immutable event holding one final flag set at construction. isUserLoggedIn reads it back, and
 * the flag is false after a logout.
 */
package fr.jallevik.bus;

/**
 * Posted once the login state is known: at start-up (after the application token and the saved
 * login were tried), after a login and after a logout.
 */
public class UserAuthenticationEvent {

    private final boolean userLoggedIn;

    public UserAuthenticationEvent(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

}
