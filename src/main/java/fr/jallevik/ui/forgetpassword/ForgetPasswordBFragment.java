/*
 * Second step of the password reset, shown after the request succeeds. It only forwards its two
 * actions to the listener: login goes back to the sign-in screen, and the not-received link goes
 * back to the email step so the user can send the address again.
 */
package fr.jallevik.ui.forgetpassword;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.ui.BaseFragment;

import evvetec.ui.WithTitle;

public class ForgetPasswordBFragment extends BaseFragment implements WithTitle {

	private ForgotPasswordUiListener forgotPasswordUiListener;
	private Context context;

	public ForgetPasswordBFragment() {
	}

	/**
	 * Unlike the email step, this constructor registers no progress behavior, and this step starts
	 * no request. context must be set here for getTitle.
	 */
	public ForgetPasswordBFragment(Context context, ForgotPasswordUiListener forgotPasswordUiListener) {
		this.context = context;
		this.forgotPasswordUiListener = forgotPasswordUiListener;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override protected int getLayoutId() {
		return R.layout.fragment_forget_password_b;
	}

	@Override public String getTitle() {
		return context.getString(R.string.forget_password_step_b_title);
	}

	@OnClick(R.id.loginButton) public void onLoginButtonClick() {
		forgotPasswordUiListener.onLoginButtonClick();
	}

	@OnClick(R.id.linkNotReceived) public void onNotReceivedClick() {
		forgotPasswordUiListener.onNotReceivedLinkClick();
	}
}
