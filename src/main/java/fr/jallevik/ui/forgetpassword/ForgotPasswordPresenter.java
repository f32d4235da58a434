/*
 * Sends the reset request for an email and reports success to the attached fragment. The request
 * is a nucleus restartable that reads the emailRequest field when it runs. That field is saved
 * with the presenter state, so a request still running when the process is recreated starts again
 * with the same email.
 */
package fr.jallevik.ui.forgetpassword;

import android.os.Bundle;

import ch.halarious.core.HalBaseResource;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.EmailRequest;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

public class ForgotPasswordPresenter extends RxPresenter<ForgetPasswordFragment> {

	public static final String TAG = ForgotPasswordPresenter.class.getSimpleName();

	private static final int REQUEST_NEW_PASSWORD = 1;

	private static final String EMAIL_REQUEST = "emailRequest";

	private EmailRequest emailRequest;

	@Override protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Read before the restartable is registered, as registering it restarts it when the saved
		// state lists it as running.
		if (savedState != null) {
			emailRequest = (EmailRequest) savedState.getSerializable(EMAIL_REQUEST);
		}

		// The view may be detached by the time a response arrives, so the success callback checks
		// getView. Errors go to the shared handler from ServerApiService.
		registerRestartable(REQUEST_NEW_PASSWORD, new Func0<Subscription>() {
			@Override public Subscription call() {
				return ServerApiService.getServerApiOAuthApplication(HalBaseResource.class)
						.forgotPassword(emailRequest)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<HalBaseResource>() {
							@Override public void call(HalBaseResource halResource) {
								if (getView() != null) {
									getView().onNewPasswordRequested();
								}
							}
						}, ServerApiService.getActionOnError(ForgotPasswordPresenter.this));
			}
		});
	}

	@Override protected void onSave(Bundle state) {
		super.onSave(state);
		state.putSerializable(EMAIL_REQUEST, emailRequest);
	}

	public void requestNewPassword(String email) {
		// The field must be set before subscribing because the factory above reads it at call
		// time.
		emailRequest = new EmailRequest(email);
		subscribeRestartable(REQUEST_NEW_PASSWORD);
	}
}
