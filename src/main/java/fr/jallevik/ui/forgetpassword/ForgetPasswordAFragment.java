/*
 * First step of the password reset: the user types an email, which is checked locally and then
 * passed to the listener after progress starts. The constructor hands this fragment to the
 * listener as its progress behavior. That lets the listener later stop the progress that
 * onNextButtonClick starts. The back button returns to login through the same listener.
 */
package fr.jallevik.ui.forgetpassword;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.ui.BaseFragment;

import evvetec.ui.WithTitle;
import evvetec.util.FormUtil;

public class ForgetPasswordAFragment extends BaseFragment implements WithTitle {

	@InjectView(R.id.editTextEmail) EditText mEditTextEmail;
	private ForgotPasswordUiListener forgotPasswordUiListener;
	private Context context;

	public ForgetPasswordAFragment() {
	}

	/**
	 * Only this constructor sets context and the listener, and getTitle and both click handlers
	 * need them.
	 */
	public ForgetPasswordAFragment(Context context, ForgotPasswordUiListener forgotPasswordUiListener) {
		this.context = context;
		this.forgotPasswordUiListener = forgotPasswordUiListener;
		this.forgotPasswordUiListener.setProgressBehavior(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override protected int getLayoutId() {
		return R.layout.fragment_forget_password_a;
	}

	@Override public String getTitle() {
		return context.getString(R.string.forget_password_step_a_title);
	}

	@OnClick(R.id.backButton) public void onBackButtonClick() {
		forgotPasswordUiListener.onLoginButtonClick();
	}

	@OnClick(R.id.nextButton) public void onNextButtonClick() {
		if (isFormValid()) {
			String email = mEditTextEmail.getText().toString();
			startProgress();
			forgotPasswordUiListener.onNextButtonClick(email);
		}
	}

	private void cleanErrors() {
		mEditTextEmail.setError(null);
	}

	/**
	 * Stale errors are cleared first, and both checks always run because &= does not
	 * short-circuit. For an empty field, isNotEmpty yields false, isValidEmailAddress is still
	 * called, and the result is false.
	 */
	private boolean isFormValid() {
		cleanErrors();
		boolean isValid = true;
		isValid &= FormUtil.isNotEmpty(mEditTextEmail);
		isValid &= FormUtil.isValidEmailAddress(mEditTextEmail);
		return isValid;
	}
}
