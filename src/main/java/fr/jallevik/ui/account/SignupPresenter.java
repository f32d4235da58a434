/*
 * Sends a new account to the server through the application-level OAuth API with a Retrofit
 * callback, and passes the outcome to SignupFragment: onAccountCreated on success, onServerError
 * on failure. Both callbacks check getView, so nothing runs when no view is attached.
 */
package fr.jallevik.ui.account;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Account;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignupPresenter extends AbstractLoginSignupPresenter<SignupFragment> {

	public static final String TAG = SignupPresenter.class.getSimpleName();

	public void requestCreateAccount(Account accountToCreate) {
		ServerApiService.getServerApiOAuthApplication(Account.class)
			.createAccount(accountToCreate, new Callback<Account>() {
				@Override
				public void success(Account account, Response response) {
					if (getView() != null) {
						getView().onAccountCreated();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					if (getView() != null) {
						// The 0 fills the accountType parameter, which the fragment's handler does
						// not read.
						getView().onServerError(error, 0);
					}
				}
			});

	}

}
