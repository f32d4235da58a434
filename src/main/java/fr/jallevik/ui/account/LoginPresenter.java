/*
 * Starts a password login: requestLogin stores the credentials as an OAuthBodyPassword in the
 * inherited oAuthBody field, then subscribes the inherited REQUEST_CREATE_SESSION restartable.
 */
package fr.jallevik.ui.account;

import fr.jallevik.api.model.oauth.OAuthBodyPassword;

public class LoginPresenter extends AbstractLoginSignupPresenter<LoginFragment> {
    public static final String TAG = LoginPresenter.class.getSimpleName();

    public void requestLogin(String email, String password) {
        oAuthBody = new OAuthBodyPassword(email, password);
        subscribeRestartable(REQUEST_CREATE_SESSION);
    }
    
}
