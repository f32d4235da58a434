/*
 * Loads, creates and updates one work entry for EditWorkActivity, and also looks up a company once
 * on request. The load, update and create calls are Nucleus restartables registered in onCreate.
 * Each request method first stores its arguments in fields and then starts its restartable, whose
 * factory reads those fields. Their results pass through deliver() on the main thread to the
 * activity's onWorkReceived, onWorkUpdated or onWorkCreated. Company lookups are plain
 * subscriptions kept in a composite that onDestroy releases.
 */
package fr.jallevik.ui.profile;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.SuccessCallback;
import fr.jallevik.api.model.Work;
import fr.jallevik.api.model.WorkRequestBody;
import fr.jallevik.data.CompanyDataLayer;
import fr.jallevik.data.WorkDataLayer;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter to ask for a Work
 */
public class EditWorkPresenter extends RxPresenter<EditWorkActivity> {
    public static final String TAG = EditWorkPresenter.class.getSimpleName();
    // Requests ids
    private static final int REQUEST_GET_WORK = 1;
    private static final int REQUEST_UPDATE_WORK = 2;
    private static final int REQUEST_CREATE_WORK = 3;
    // Requests arguments
    private int workId;
    /**
     * newWork and newWorkId feed only the save requests, and workId feeds only the load, so a load
     * and a save each keep their own id.
     */
    private WorkRequestBody newWork;
    private int newWorkId;
    /**
     * The company requests, released when the presenter is destroyed.
     */
    private CompositeSubscription companySubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        registerRestartable(REQUEST_GET_WORK, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return WorkDataLayer.getInstance().fetchAndGet(workId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditWorkPresenter.this.<Work>deliver())
                        .subscribe(new Action1<Work>() {
                            @Override
                            public void call(Work workReceived) {
                                // Held until a view is attached.
                                // onWorkReceived stops the progress started in onCreate.
                                getView().onWorkReceived(workReceived);
                            }
                        }, ServerApiService.getActionOnError(EditWorkPresenter.this));
            }
        });

        registerRestartable(REQUEST_UPDATE_WORK, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Sends newWork to the entry with newWorkId. The returned work is not used; only
                // the view callback runs.
                return ServerApiService.getServerApiOAuthUser(Work.class)
                        .updateWork(newWorkId, newWork)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditWorkPresenter.this.<Work>deliver())
                        .subscribe(new Action1<Work>() {
                            @Override
                            public void call(Work workUpdated) {
                                getView().onWorkUpdated();
                            }
                        }, ServerApiService.getActionOnError(EditWorkPresenter.this));
            }
        });

        registerRestartable(REQUEST_CREATE_WORK, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return ServerApiService.getServerApiOAuthUser(Work.class)
                        .createWork(newWork)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditWorkPresenter.this.<Work>deliver())
                        .subscribe(new Action1<Work>() {
                            @Override
                            public void call(Work createdWork) {
                                getView().onWorkCreated();
                            }
                        }, ServerApiService.getActionOnError(EditWorkPresenter.this));
            }
        });
    }

    public void requestWork(int workId) {
        // The id is stored first because the load factory reads it when subscribeRestartable runs
        // it.
        this.workId = workId;
        subscribeRestartable(REQUEST_GET_WORK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once a CompositeSubscription has been unsubscribed, it also unsubscribes at once any
        // subscription added to it later.
        companySubscriptions.unsubscribe();
    }

    public void requestCompany(Company companyToGet, final SuccessCallback companySuccess) {
        // This lookup is not restartable and has no deliver(), so the callback runs directly on
        // the main thread whenever the company arrives. The lookup uses the id parsed from the
        // company's self URL.
        companySubscriptions.add(CompanyDataLayer.getInstance().fetchAndGet(companyToGet.getIntIdFromSelfUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Company>() {
                    @Override
                    public void call(Company data) {
                        companySuccess.success(data);
                    }
                }, ServerApiService.getActionOnError(EditWorkPresenter.this)));
    }

    public void requestUpdateWork(int id, WorkRequestBody work) {
        // Both fields must be set before the restartable starts, because its factory reads them at
        // call time.
        newWork = work;
        newWorkId = id;
        subscribeRestartable(REQUEST_UPDATE_WORK);
    }

    public void requestCreateWork(WorkRequestBody work) {
        // Create reuses newWork and leaves newWorkId unchanged, since the create factory does not
        // read it.
        newWork = work;
        subscribeRestartable(REQUEST_CREATE_WORK);
    }
}
