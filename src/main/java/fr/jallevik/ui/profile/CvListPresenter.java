package fr.jallevik.ui.profile;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.data.CvDataLayer;
import fr.jallevik.util.CvUtil;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Both requests are registered by id as restartables, so Nucleus can subscribe or resubscribe them
 * by that id.
 */
public class CvListPresenter extends RxPresenter<CvListFragment> {
	public static final String TAG = CvListPresenter.class.getSimpleName();

	private static final int REQUEST_CVS = 1;
	private static final int REQUEST_DELETE_CV = 2;
	private static final String ID_CV_TO_DELETE = "idCvToDelete";

	/**
	 * The id is kept in a field because the restartable factory takes no arguments. Each new
	 * delete request overwrites it. It is saved with the presenter, for the delete Nucleus
	 * restarts when the presenter is restored.
	 */
	private String idCvToDelete;


	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		if (savedState != null) {
			idCvToDelete = savedState.getString(ID_CV_TO_DELETE);
		}
		/**
		 * Request Cvs
		 */
		registerRestartable(REQUEST_CVS, new Func0<Subscription>() {
			@Override
			public Subscription call() {
				return CvDataLayer.getInstance().fetchAndGetList()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<List<Cv>>() {
							@Override
							public void call(List<Cv> cvList) {
								// Results that arrive while no view is attached are dropped.
								if (getView() != null) {
									getView().onCvsReceived(CvUtil.filterCvList(cvList));
								}
							}
						}, ServerApiService.getActionOnError(CvListPresenter.this));
			}
		});
		/**
		 * Request Delete Cvs
		 */
		registerRestartable(REQUEST_DELETE_CV, new Func0<Subscription>() {
			@Override
			public Subscription call() {
				return ServerApiService.getServerApiOAuthUser(Object.class).deleteCv(idCvToDelete)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Object>() {
							@Override
							public void call(Object o) {
								if (getView() != null) {
									// Remove the deleted CV from the list
									getView().onCvDeleted(idCvToDelete);
								}
							}
						}, ServerApiService.getActionOnError(CvListPresenter.this));
			}
		});
	}

	@Override
	protected void onSave(Bundle state) {
		super.onSave(state);
		state.putString(ID_CV_TO_DELETE, idCvToDelete);
	}

	public void requestCvs() {
		subscribeRestartable(REQUEST_CVS);
	}

	public void requestDeleteCv(Cv cv) {
		// This must be set before subscribing, because the factory reads idCvToDelete when it
		// runs.
		idCvToDelete = cv.getId();
		subscribeRestartable(REQUEST_DELETE_CV);
	}
}
