/*
 * Runs the settings screen's server calls: it fetches the signed-in user's profile and sends email
 * and password changes, each as a Nucleus restartable so a call still running survives the
 * presenter being recreated. Each public request method stores its payload in a field, then starts
 * the matching restartable. onSave writes those payloads to the bundle and onCreate reads them
 * back, so a restarted change call resends the same request. Results are observed on the main
 * thread and passed to the view, and errors go to a shared handler from ServerApiService.
 */
package fr.jallevik.ui.account;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Account;
import fr.jallevik.api.model.EmailRequest;
import fr.jallevik.api.model.PasswordRequest;
import fr.jallevik.api.model.Profile;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

public class SettingsPresenter extends RxPresenter<SettingsFragment> {

	public static final String TAG = SettingsPresenter.class.getSimpleName();

	/**
	 * Ids that pair each registerRestartable with its subscribeRestartable; they must stay
	 * distinct.
	 */
	private static final int REQUEST_ME = 1;
	private static final int REQUEST_CHANGE_EMAIL = 2;
	private static final int REQUEST_CHANGE_PASSWORD = 3;

	private static final String EMAIL_REQUEST = "emailRequest";
	private static final String PASSWORD_REQUEST = "passwordRequest";

	/**
	 * These are read by the restartable factories each time they run, and a restart calls a
	 * factory with no arguments, so the payloads live here and are saved with the presenter state.
	 */
	private EmailRequest emailRequest;
	private PasswordRequest passwordRequest;

	@Override
	protected void onCreate(final Bundle savedState) {
		super.onCreate(savedState);
		// Read before the restartables are registered, as registering one restarts it when the
		// saved state lists it as running.
		if (savedState != null) {
			emailRequest = (EmailRequest) savedState.getSerializable(EMAIL_REQUEST);
			passwordRequest = (PasswordRequest) savedState.getSerializable(PASSWORD_REQUEST);
		}

		registerRestartable(REQUEST_ME, new Func0<Subscription>() {
			@Override
			public Subscription call() {
				// deliverLatestCache holds the latest result until a view is attached, so a
				// profile that arrives while the screen is recreated is still delivered.
				return ServerApiService.getServerApiOAuthUser(Profile.class).getMe()
					.observeOn(AndroidSchedulers.mainThread())
					.compose(SettingsPresenter.this.<Profile>deliverLatestCache())
					.subscribe(new Action1<Profile>() {
						@Override
						public void call(Profile profile) {
							if (getView() != null) {
								getView().onMeReceived(profile);
							}
						}
					}, ServerApiService.getActionOnError(SettingsPresenter.this));

			}
		});
		registerRestartable(REQUEST_CHANGE_EMAIL, new Func0<Subscription>() {
			@Override
			public Subscription call() {
				// emailRequest is read when the restartable subscribes, so requestChangeEmail must
				// set it before starting this id.
				return ServerApiService.getServerApiOAuthUser(Account.class).changeEmail(emailRequest)
					.observeOn(AndroidSchedulers.mainThread())
					.compose(SettingsPresenter.this.<Account>deliverLatestCache())
					.subscribe(new Action1<Account>() {
						@Override
						public void call(Account account) {
							getView().onEmailChanged();
						}
					}, ServerApiService.getActionOnError(SettingsPresenter.this));
			}
		});
		registerRestartable(REQUEST_CHANGE_PASSWORD, new Func0<Subscription>() {
			@Override
			public Subscription call() {
				return ServerApiService.getServerApiOAuthUser(Account.class).changePassword(passwordRequest)
					.observeOn(AndroidSchedulers.mainThread())
					.compose(SettingsPresenter.this.<Account>deliverLatestCache())
					.subscribe(new Action1<Account>() {
						@Override
						public void call(Account account) {
							getView().onPasswordChanged();
						}
					}, ServerApiService.getActionOnError(SettingsPresenter.this));
			}
		});

	}

	@Override
	protected void onSave(Bundle state) {
		super.onSave(state);
		// These are written even when null; a null comes back as null on restore.
		state.putSerializable(EMAIL_REQUEST, emailRequest);
		state.putSerializable(PASSWORD_REQUEST, passwordRequest);
	}

	public void requestMe() {
		subscribeRestartable(REQUEST_ME);
	}

	/**
	 * The field is replaced before subscribing, so the call sends the newest address.
	 */
	public void requestChangeEmail(String newEmail) {
		this.emailRequest = new EmailRequest(newEmail);
		subscribeRestartable(REQUEST_CHANGE_EMAIL);
	}

	public void requestChangePassword(String newPassword, String oldPassword) {
		this.passwordRequest = new PasswordRequest(newPassword, oldPassword);
		subscribeRestartable(REQUEST_CHANGE_PASSWORD);
	}
}
