/*
 * Loads the list of applications and delivers it to ApplicationListFragment. onCreate registers a
 * factory under REQUEST_GET_APPLICATIONS, and requestApplyList subscribes it. The list is fetched
 * on an io thread and handed to the fragment on the main thread, and errors go to the handler from
 * ServerApiService.
 */
package fr.jallevik.ui.application;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Application;
import fr.jallevik.data.ApplicationDataLayer;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ApplicationListPresenter extends RxPresenter<ApplicationListFragment> {

    public static final String TAG = ApplicationListPresenter.class.getSimpleName();
    /**
     * The restartable's id; registerRestartable and subscribeRestartable must use the same value.
     */
    private static final int REQUEST_GET_APPLICATIONS = 1;

    @Override protected void onCreate(Bundle savedState) {

        super.onCreate(savedState);

        // The factory is registered here, so requestApplyList must only be called after the
        // presenter is created.
        registerRestartable(
                REQUEST_GET_APPLICATIONS,
                new Func0<Subscription>() {

                    @Override public Subscription call() {

                        return ApplicationDataLayer.getInstance()
                                                   .fetchAndGetList()

                                                   .subscribeOn(Schedulers.io())
                                                   .observeOn(AndroidSchedulers.mainThread())

                                                   .subscribe(
                                                           new Action1<List<Application>>() {

                                                               @Override
                                                               public void call(List<Application> applicationList) {

                                                                   // When no view is attached, the list is dropped and
                                                                   // the fragment is not called.
                                                                   if (getView() != null) {
                                                                       getView().onApplicationsReceived(applicationList);
                                                                   }
                                                               }
                                                           },
                                                           ServerApiService.getActionOnError(ApplicationListPresenter.this)
                                                   );
                    }
                }
        );
    }

    /**
     * Called by the fragment from onCreateView, and each call subscribes the registered request.
     */
    public void requestApplyList() {

        subscribeRestartable(REQUEST_GET_APPLICATIONS);
    }
}
