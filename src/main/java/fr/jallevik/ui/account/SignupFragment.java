/*
 * Sign-up form that checks the first name, last name, email, password and password confirmation,
 * then hands an Account to SignupPresenter and shows progress. On success the presenter calls
 * onAccountCreated, which swaps in the confirmation screen. On failure it calls onServerError,
 * which turns a 303 response naming an existing account's sign-in method into a specific message.
 * Any other error goes to the parent handler. ButterKnife binds the views when the view is
 * created.
 */
package fr.jallevik.ui.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.api.model.Account;
import fr.jallevik.ui.JalleVikToolbar;

import nucleus.factory.RequiresPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import evvetec.util.FormUtil;
import evvetec.util.KeyboardUtil;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

@RequiresPresenter(SignupPresenter.class)
public class SignupFragment extends AbstractLoginSignupFragment<SignupPresenter> {

	public static final String TAG = "SignupFragment";

	@InjectView(R.id.editTextFirstname)
	EditText mEditTextFirstname;
	@InjectView(R.id.editTextLastname)
	EditText mEditTextLastname;
	@InjectView(R.id.editTextPasswordConfirmation)
	EditText mEditTextPasswordConfirmation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		final JalleVikToolbar toolbar = (JalleVikToolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setModeLargeCorner();

		setSelectedFragment(TAG);

		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_signup;
	}

	@OnClick(R.id.linkLogin)
	public void onClickLinkLogin() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		LoginFragment fragment = new LoginFragment();
		// A plain commit throws IllegalStateException if it runs after the activity has saved its
		// state.
		fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
	}

	@OnClick(R.id.signupButton)
	public void onSignupButtonClick() {
		// The fields are read only after every check passes.
		if (isFormValid()) {
			Account accountToCreate = new Account();
			accountToCreate.setFirstname(mEditTextFirstname.getText().toString());
			accountToCreate.setLastname(mEditTextLastname.getText().toString());
			accountToCreate.setEmail(mEditTextEmail.getText().toString());
			accountToCreate.setPassword(mEditTextPassword.getText().toString());
			// Progress starts before the request; onAccountCreated and the 303 branch of
			// onServerError stop it.
			startProgress();
			getPresenter().requestCreateAccount(accountToCreate);
		}
	}

	@Override
	public void onAccountCreated() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		SignupConfirmationFragment fragment = new SignupConfirmationFragment();
		// This runs from a network callback that can arrive after the activity has saved its
		// state, which a plain commit would reject.
		fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
		stopProgress();
		KeyboardUtil.closeKeyboard(getActivity());
	}

	@Override
	protected void cleanErrors() {
		super.cleanErrors();
		mEditTextFirstname.setError(null);
		mEditTextLastname.setError(null);
		mEditTextPasswordConfirmation.setError(null);
	}

	@Override
	protected boolean isFormValid() {
		// &= is used instead of && so every check is evaluated rather than stopping at the first
		// failure.
		boolean isValid = super.isFormValid();
		isValid &= FormUtil.isNotEmpty(mEditTextFirstname);
		isValid &= FormUtil.isNotEmpty(mEditTextLastname);
		isValid &= FormUtil.isNotEmpty(mEditTextPasswordConfirmation);
		// For example, password "abc" with confirmation "abd" makes this false, and so the whole
		// result is false.
		isValid &= FormUtil.isSameValue(mEditTextPassword, mEditTextPasswordConfirmation);
		return isValid;
	}

	/**
	 * Overloads the parent's onServerError(RetrofitError). Every branch that does not produce the
	 * account-exists message falls back to that parent handler.
	 */
	public void onServerError(RetrofitError retrofitError, int accountType) {
		// A 303 with an accountType tells which sign-in method the existing account uses
		if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 303) {
			try {
				// The cast requires the response body to be a TypedByteArray; the bytes are
				// decoded with the platform default charset.
				String json = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
				JSONObject jsonBody = new JSONObject(json);
				if (jsonBody.has("validation_messages")) {
					JSONObject jsonValidationMessages = jsonBody.getJSONObject("validation_messages");
					if (jsonValidationMessages.has("accountType")) {
						String existingAccountType = jsonValidationMessages.getString("accountType");
						// The label defaults to the login view; only "linkedIn" or "facebook"
						// replace it. For example,
						// {"validation_messages":{"accountType":"facebook"}} shows the message
						// with the Facebook button's text.
						String useString = getString(R.string.login_view);
						if (existingAccountType.equals("linkedIn")) {
							useString = getString(R.string.linkedin_button);
						} else if (existingAccountType.equals("facebook")) {
							useString = getString(R.string.facebook_button);
						}
						stopProgress();
						displayErrorMessage(getActivity().getString(R.string.error_signup_account_exists, useString));
					} else {
						super.onServerError(retrofitError);
					}
				} else {
					super.onServerError(retrofitError);
				}
			} catch (JSONException e) {
				// A body that is not valid JSON gets the generic error handling.
				super.onServerError(retrofitError);
			}
		} else {
			super.onServerError(retrofitError);
		}
	}
}
