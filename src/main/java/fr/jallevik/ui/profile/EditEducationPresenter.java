/*
 * Runs the network work for EditEducationActivity through Nucleus restartables. onCreate registers
 * three request factories by id; each request method stores its inputs in fields and then starts
 * the matching factory. Each factory reads those fields when it runs, observes on the main thread
 * and uses deliver(), so results reach the activity only while it is attached. A fetched entry
 * goes to onEducationReceived and an update to onEducationUpdated; a created entry is first put
 * into the local education store, then reported through onEducationCreated. School lookups are
 * plain subscriptions, collected so that onDestroy can release them.
 */
package fr.jallevik.ui.profile;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Education;
import fr.jallevik.api.model.EducationRequestBody;
import fr.jallevik.api.model.School;
import fr.jallevik.api.model.SuccessCallback;
import fr.jallevik.data.EducationDataLayer;
import fr.jallevik.data.SchoolDataLayer;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

public class EditEducationPresenter extends RxPresenter<EditEducationActivity> {

    public static final String TAG = EditEducationPresenter.class.getSimpleName();

    /**
     * These ids link registerRestartable to subscribeRestartable, so each must be distinct.
     */
    private static final int REQUEST_GET_EDUCATION = 1;
    private static final int REQUEST_UPDATE_EDUCATION = 2;
    private static final int REQUEST_CREATE_EDUCATION = 3;

    /**
     * Inputs that the factories read when they run. requestEducation, requestUpdateEducation and
     * requestCreateEducation set them just before subscribing.
     */
    private int educationId;
    private int newEducationId;
    private EducationRequestBody newEducation;
    /**
     * The school requests, released when the presenter is destroyed.
     */
    private CompositeSubscription schoolSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        registerRestartable(REQUEST_GET_EDUCATION,
            new Func0<Subscription>() {
                @Override
                public Subscription call() {
                    // Results are delivered on the main thread because the view callbacks write to
                    // widgets, and held until a view is attached.
                    return EducationDataLayer.getInstance()
                        .fetchAndGet(educationId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditEducationPresenter.this.<Education>deliver())
                        .subscribe(new Action1<Education>() {
                            @Override
                            public void call(Education education) {
                                getView().onEducationReceived(education);
                            }
                        }, ServerApiService.getActionOnError(EditEducationPresenter.this));
                }
            }
        );

        registerRestartable(REQUEST_UPDATE_EDUCATION,
            new Func0<Subscription>() {
                @Override
                public Subscription call() {
                    // Sends newEducation under newEducationId. The returned entry is ignored, and
                    // only the view is told.
                    return ServerApiService.getServerApiOAuthUser(Education.class)
                        .updateEducation(newEducationId, newEducation)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditEducationPresenter.this.<Education>deliver())
                        .subscribe(new Action1<Education>() {
                            @Override
                            public void call(Education education) {
                                getView().onEducationUpdated();
                            }
                        }, ServerApiService.getActionOnError(EditEducationPresenter.this));
                }
            }
        );

        registerRestartable(REQUEST_CREATE_EDUCATION,
            new Func0<Subscription>() {
                @Override
                public Subscription call() {
                    return ServerApiService.getServerApiOAuthUser(Education.class)
                        .createEducation(newEducation)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditEducationPresenter.this.<Education>deliver())
                        .subscribe(new Action1<Education>() {
                            @Override
                            public void call(Education education) {
                                // The created entry is put into the local store before the view
                                // finishes.
                                EducationDataLayer.getInstance().getStore().put(education);
                                getView().onEducationCreated();
                            }
                        }, ServerApiService.getActionOnError(EditEducationPresenter.this));
                }
            }
        );
    }

    public void requestEducation(int id) {
        educationId = id;
        subscribeRestartable(REQUEST_GET_EDUCATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        schoolSubscriptions.unsubscribe();
    }

    /**
     * Not restartable and not passed through deliver(), so the callback fires whenever the fetch
     * completes, until onDestroy unsubscribes. The school is fetched by the id parsed from the
     * given school's self URL.
     */
    public void requestSchool(School school, final SuccessCallback successCallback) {
        schoolSubscriptions.add(SchoolDataLayer.getInstance()
            .fetchAndGet(school.getIntIdFromSelfUrl())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<School>() {
                @Override
                public void call(School school) {
                    successCallback.success(school);
                }
            }, ServerApiService.getActionOnError(EditEducationPresenter.this)));
    }

    /**
     * The fields are set before subscribeRestartable because the factory reads them when it runs.
     */
    public void requestUpdateEducation(int educationId, EducationRequestBody education) {
        this.newEducation = education;
        this.newEducationId = educationId;
        subscribeRestartable(REQUEST_UPDATE_EDUCATION);
    }

    /**
     * newEducationId is left unchanged, because create uses only the body.
     */
    public void requestCreateEducation(EducationRequestBody education) {
        this.newEducation = education;
        subscribeRestartable(REQUEST_CREATE_EDUCATION);
    }

}
