/*
 * Nucleus presenter that re-checks server availability for MaintainanceModeActivity.
 * checkMaintainanceMode starts a restartable request, and a successful reply tells the attached
 * view to end maintenance mode.
 */
package fr.jallevik.ui.maintainance;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Android Nucleus Presenter to check the Maintainance Mode of the Platform
 */
public class MaintainanceModePresenter extends RxPresenter<MaintainanceModeActivity> {

	private static final String TAG = MaintainanceModePresenter.class.getSimpleName();

	private static final int REQUEST_CHECK_MAINTAINANCE_MODE = 1;


	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Registered under a fixed id so Nucleus can restart the request after the presenter is
		// recreated. It does not run until subscribeRestartable is called.
		registerRestartable(REQUEST_CHECK_MAINTAINANCE_MODE, new Func0<rx.Subscription>() {
			@Override
			public Subscription call() {

				// The request runs on the io scheduler and its result is delivered on the main
				// thread, where the view may be touched.
				return ServerApiService.getServerApiOAuthUser(Object.class).getCompaniesHead()
						.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Object>() {
							@Override
							public void call(Object response) {
								// The view may be detached when the reply arrives, for example
								// during a rotation, in which case the call is skipped.
								if (getView() != null) {
									getView().endMaintainanceMode();
								}
							}
						}, ServerApiService.getActionOnError(MaintainanceModePresenter.this));

			}
		});

	}

	public void checkMaintainanceMode() {
		subscribeRestartable(REQUEST_CHECK_MAINTAINANCE_MODE);
	}

}
