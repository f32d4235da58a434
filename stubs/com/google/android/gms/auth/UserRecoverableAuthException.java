// Stand-in for Google Play services' UserRecoverableAuthException (play-services-auth 8.x): a Google
// sign-in failure the user can fix on the screen of getIntent() (started for a result).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /**
     * A copy of the fixing screen's Intent, or null when there is none.
     */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
