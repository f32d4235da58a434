/*
 * Loads and edits the parts of a user's custom CV (profile, work and education entries, skills,
 * hobbies and profile languages) and passes each result to AddCustomCvActivity. Every server or
 * data-layer request is registered in onCreate as a Nucleus restartable keyed by an int constant
 * and started by a matching public request method, so a request still running is started again
 * when the presenter is restored. Fetched work and education lists are compared with maps kept
 * here, so the view only hears about new, changed or cleared rows. Each delete reads its target id
 * from a field that its request method sets first and that onSave writes to the Bundle. Company
 * and school lookups are plain subscriptions gathered in one composite and released in onDestroy.
 */
package fr.jallevik.ui.profile;

import android.os.Bundle;
import android.util.Log;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.Education;
import fr.jallevik.api.model.Hobbies;
import fr.jallevik.api.model.Language;
import fr.jallevik.api.model.LanguageLevel;
import fr.jallevik.api.model.Profile;
import fr.jallevik.api.model.ProfileLanguage;
import fr.jallevik.api.model.School;
import fr.jallevik.api.model.Skills;
import fr.jallevik.api.model.SuccessCallback;
import fr.jallevik.api.model.Work;
import fr.jallevik.data.CompanyDataLayer;
import fr.jallevik.data.EducationDataLayer;
import fr.jallevik.data.HobbiesDataLayer;
import fr.jallevik.data.LanguageDataLayer;
import fr.jallevik.data.LanguageLevelDataLayer;
import fr.jallevik.data.ProfileLanguageDataLayer;
import fr.jallevik.data.SchoolDataLayer;
import fr.jallevik.data.SkillsDataLayer;
import fr.jallevik.data.WorkDataLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nucleus.presenter.RxPresenter;

import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for AddCustomCvActivity; every restartable result checks getView() before calling the
 * view, because the view can be detached while a request is still running.
 */
public class AddCustomCvPresenter extends RxPresenter<AddCustomCvActivity> {

    public final static String TAG = AddCustomCvPresenter.class.getSimpleName();

    /**
     * Keys of the restartables registered in onCreate; each key must be distinct, because the
     * public request methods start a restartable by its key alone.
     */
    private final static int REQUEST_ME = 1;
    private final static int REQUEST_HOBBIES = 2;

    private final static int REQUEST_WORKS = 3;
    private final static int REQUEST_DELETE_WORK = 4;
    /**
     * Id of the work the delete restartable removes; requestDeleteWork sets it before starting,
     * and the success handler reads it again to tell the view which row was deleted.
     */
    private int workIdToDelete;
    /**
     * Works already passed to the view, keyed by id; each fetched list is compared with this map
     * to choose between the received, updated and cleared callbacks.
     */
    private Map<Integer, Work> workList = new HashMap<>();

    private final static int REQUEST_EDUCATIONS = 5;
    private final static int REQUEST_DELETE_EDUCATION = 6;
    /**
     * Id of the education the delete restartable removes; set by requestDeleteEducation and read
     * again when the server answers.
     */
    private int educationIdToDelete;
    /**
     * Educations already passed to the view, keyed by id, used like workList.
     */
    private Map<Integer, Education> educationList = new HashMap<>();

    private final static int REQUEST_SKILLS = 7;
    private final static int REQUEST_PROFILE_LANGUAGES = 8;
    private final static int REQUEST_UPLOAD_PROFILE_PICTURE = 9;

    /**
     * Multipart body read by the upload restartable; uploadProfilePicture sets it just before
     * starting that restartable.
     */
    private TypedFile picture;

    /**
     * The company and school requests, released when the presenter is destroyed.
     */
    private CompositeSubscription rowSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The ids to delete are saved with the presenter, for the deletes Nucleus restarts when the
        // presenter is restored.
        if (savedState != null) {
            // Restored before the restartables are registered below, so a delete started again
            // after restore sends the saved id; Bundle.getInt gives 0 when a key is absent.
            workIdToDelete = savedState.getInt("workIdToDelete");
            educationIdToDelete = savedState.getInt("educationIdToDelete");
        }

        // Nous récupérons le profil courant
        registerRestartable(REQUEST_ME, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Fetches the signed-in user's profile with the OAuth client; errors go to the
                // shared handler built for this presenter.
                return ServerApiService.getServerApiOAuthUser(Profile.class).getMe()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Profile>() {
                            @Override
                            public void call(Profile profile) {
                                if (getView() != null) {
                                    getView().onMeReceived(profile);
                                }
                            }
                        }, ServerApiService.getActionOnError(AddCustomCvPresenter.this));
            }
        });

        // Nous récupérons la liste des expériences professionnelles de la datalayer
        registerRestartable(REQUEST_WORKS, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Each list the work data layer emits is compared with the cached workList, not
                // shown in full again, so only the differences reach the view.
                return WorkDataLayer.getInstance().fetchAndGetList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Work>>() {
                            @Override
                            public void call(List<Work> workList) {
                                if (getView() != null) {
                                    Log.d(TAG, "workList.size : " + workList.size());
                                    // A shorter list than the cache means entries were removed, so
                                    // the cache and the view are emptied and every fetched work is
                                    // then sent again as new. Example: cache holds ids 1, 2, 3 and
                                    // the fetch returns 1 and 3; 3 > 2 clears everything, then 1
                                    // and 3 go to onWorkReceived.
                                    if(AddCustomCvPresenter.this.workList.size() > workList.size()){
                                        AddCustomCvPresenter.this.workList.clear();
                                        getView().onWorksCleared();
                                    }
                                    for(Work work : workList){
                                        // An unknown id is a new row; a known id whose cached
                                        // object is not equal to the fetched one is an update; an
                                        // equal one is skipped, so emitting the same list twice
                                        // changes nothing in the view.
                                        Work jarmWork = AddCustomCvPresenter.this.workList.get(work.getId());
                                        if(jarmWork == null){
                                            getView().onWorkReceived(work);
                                            AddCustomCvPresenter.this.workList.put(work.getId(), work);
                                            Log.d(TAG, "this.workList.size : " + AddCustomCvPresenter.this.workList.size());
                                        }else if(!jarmWork.equals(work)){
                                            getView().onWorkUpdated(work);
                                            AddCustomCvPresenter.this.workList.put(work.getId(), work);
                                        }
                                    }
                                }
                            }
                        }, ServerApiService.getActionOnError(AddCustomCvPresenter.this));
            }
        });

        // Nous supprimons l'expérience professionnelle identifié par la variable workIdToDelete
        registerRestartable(REQUEST_DELETE_WORK, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // The id is read when the restartable builds the request, which is why
                // requestDeleteWork stores it before starting.
                return ServerApiService.getServerApiOAuthUser(Object.class).deleteWork(workIdToDelete)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                if (getView() != null) {
                                    // Reports the id held in the field when the answer arrives,
                                    // which is the value the request was sent with unless another
                                    // delete has set it since.
                                    getView().onWorkDeleted(workIdToDelete);
                                }
                            }
                        }, ServerApiService.getActionOnError(AddCustomCvPresenter.this));
            }
        });

        // Nous récupérons la liste des expériences scolaires de la datalayer
        registerRestartable(REQUEST_EDUCATIONS, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Same diffing as the works restartable, applied to educations and educationList.
                return EducationDataLayer.getInstance().fetchAndGetList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Education>>() {
                            @Override
                            public void call(List<Education> educationList) {
                                if (getView() != null) {
                                    Log.d(TAG, "educationList.size : " + educationList.size());
                                    // Example: cache holds 2 educations and the fetch returns 1;
                                    // the cache and the view are cleared and the remaining
                                    // education is sent as received.
                                    if(AddCustomCvPresenter.this.educationList.size() > educationList.size()){
                                        AddCustomCvPresenter.this.educationList.clear();
                                        getView().onEducationsCleared();
                                    }
                                    for(Education education : educationList){
                                        // New ids go to onEducationReceived, changed ones (by
                                        // equals) to onEducationUpdated, and equal ones are
                                        // skipped.
                                        Education jarmEducation = AddCustomCvPresenter.this.educationList.get(education.getId());
                                        if(jarmEducation == null){
                                            getView().onEducationReceived(education);
                                            AddCustomCvPresenter.this.educationList.put(education.getId(), education);
                                            Log.d(TAG, "this.educationList.size : " + AddCustomCvPresenter.this.educationList.size());
                                        }else if(!jarmEducation.equals(education)){
                                            getView().onEducationUpdated(education);
                                            AddCustomCvPresenter.this.educationList.put(education.getId(), education);
                                        }
                                    }
                                }
                            }
                        }, ServerApiService.getActionOnError(AddCustomCvPresenter.this));
            }
        });

        // Nous supprimons l'expérience scolaire identifié par la variable educationIdToDelete
        registerRestartable(REQUEST_DELETE_EDUCATION, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Sends the delete for the id stored by requestDeleteEducation.
                return ServerApiService.getServerApiOAuthUser(Object.class).deleteEducation(educationIdToDelete)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                if (getView() != null) {
                                    getView().onEducationDeleted(educationIdToDelete);
                                }
                            }
                        }, ServerApiService.getActionOnError(AddCustomCvPresenter.this));
            }
        });

        // Nous renvoyons la liste des compétences connues de la datalayer
        registerRestartable(REQUEST_SKILLS, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Skills come as one object, and the view only gets its inner list.
                return SkillsDataLayer.getInstance().fetchAndGet()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Skills>() {
                            @Override
                            public void call(Skills skills) {
                                if (getView() != null) {
                                    getView().onSkillsReceived(skills.getSkills());
                                }
                            }
                        }, ServerApiService.getActionOnError(AddCustomCvPresenter.this));
            }
        });

        // Nous renvoyons la liste des langues du profil, complétées de leur langue et de leur niveau
        registerRestartable(REQUEST_PROFILE_LANGUAGES, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Fetches the profile's languages, then replaces each one's language and level
                // references with the full objects fetched by id before the list reaches the view.
                return ProfileLanguageDataLayer.getInstance().fetchAndGetList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<List<ProfileLanguage>, Observable<List<ProfileLanguage>>>() {
                            @Override
                            public Observable<List<ProfileLanguage>> call(final List<ProfileLanguage> profileLanguageList) {
                                List<Observable<ProfileLanguage>> observableList = new ArrayList<>();
                                for(final ProfileLanguage profileLanguage : profileLanguageList) {
                                    // The id is taken from the reference's self URL; when it
                                    // yields null, no lookup is added and the profile language
                                    // keeps its original reference.
                                    Integer languageId = profileLanguage.getLanguage().getIntIdFromSelfUrl();
                                    if (languageId != null) {
                                        observableList.add(LanguageDataLayer.getInstance().fetchAndGet(languageId)
                                                .map(new Func1<Language, ProfileLanguage>() {
                                                    @Override
                                                    public ProfileLanguage call(Language language) {
                                                        // The lookup changes the shared ProfileLanguage in
                                                        // place and returns that same object, so every
                                                        // source for one entry emits the same instance.
                                                        profileLanguage.setLanguage(language);
                                                        return profileLanguage;
                                                    }
                                                }));
                                    }

                                    // Same lookup for the level; an entry with both ids gets two
                                    // sources in observableList.
                                    Integer languageLevelId = profileLanguage.getLanguageLevel().getIntIdFromSelfUrl();
                                    if (languageLevelId != null) {
                                        observableList.add(LanguageLevelDataLayer.getInstance().fetchAndGet(languageLevelId)
                                                .map(new Func1<LanguageLevel, ProfileLanguage>() {
                                                    @Override
                                                    public ProfileLanguage call(LanguageLevel languageLevel) {
                                                        profileLanguage.setLanguageLevel(languageLevel);
                                                        return profileLanguage;
                                                    }
                                                }));
                                    }
                                }
                                // With no lookup, combineLatest would emit nothing, so the list
                                // is passed on as it is, e.g. once the last language is deleted.
                                if (observableList.isEmpty()) {
                                    return Observable.just(profileLanguageList);
                                }
                                // combineLatest emits only once every lookup has produced a value,
                                // and again whenever any lookup emits later, each time rebuilding
                                // the list from the latest values.
                                return Observable.combineLatest(observableList, new FuncN<List<ProfileLanguage>>() {
                                    @Override
                                    public List<ProfileLanguage> call(Object... args) {
                                        // A profile language with both a language and a level
                                        // lookup has two sources, and each returns the same
                                        // object, which is added once.
                                        List<ProfileLanguage> profileLanguageList = new ArrayList<>();
                                        // Example: two profile languages, each with a language and
                                        // a level id, give four sources and args of [a, a, b, b];
                                        // the contains check reduces that to [a, b], keeping the
                                        // order of first appearance.
                                        for (Object object : args) {
                                            if (!profileLanguageList.contains(object)) {
                                                profileLanguageList.add((ProfileLanguage) object);
                                            }
                                        }
                                        return profileLanguageList;
                                    }
                                });

                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<ProfileLanguage>>() {
                            @Override
                            public void call(List<ProfileLanguage> profileLanguageList) {
                                // Passes the completed list to the view when one is attached.
                                if(getView() != null){
                                    getView().onProfileLanguagesReceived(profileLanguageList);
                                }
                            }
                        }, ServerApiService.getActionOnError(AddCustomCvPresenter.this));
            }
        });

        // Nous renvoyons la liste des hobbies connus de la datalayer
        registerRestartable(REQUEST_HOBBIES, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Hobbies come as one object, and the view only gets its inner list.
                return HobbiesDataLayer.getInstance().fetchAndGet()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Hobbies>() {
                            @Override
                            public void call(Hobbies hobbies) {
                                if (getView() != null) {
                                    getView().onHobbiesReceived(hobbies.getHobbies());
                                }
                            }
                        }, ServerApiService.getActionOnError(AddCustomCvPresenter.this));
            }
        });

        // Nous envoyons la photo de profils identifié par la variable picture
        registerRestartable(REQUEST_UPLOAD_PROFILE_PICTURE, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Uploads the file held in picture and hands the profile returned by the server to
                // the view.
                return ServerApiService.getServerApiOAuthUser(Profile.class).uploadProfilePicture(picture)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Profile>() {
                            @Override
                            public void call(Profile profile) {
                                if (getView() != null) {
                                    getView().onProfilePictureUploaded(profile);
                                }
                            }
                        }, ServerApiService.getActionOnError(AddCustomCvPresenter.this));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any company or school lookup still running, so no SuccessCallback fires after
        // destroy; an RxJava composite that has been unsubscribed also unsubscribes anything added
        // to it later.
        rowSubscriptions.unsubscribe();
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        // Stores the pending delete ids so that onCreate can restore them before the deletes are
        // started again.
        state.putInt("workIdToDelete", workIdToDelete);
        state.putInt("educationIdToDelete", educationIdToDelete);
    }

    /**
     * Starts the profile fetch; the result arrives through onMeReceived.
     */
    public void requestMe(){
        subscribeRestartable(REQUEST_ME);
    }

    public void requestHobbies(){
        subscribeRestartable(REQUEST_HOBBIES);
    }

    /**
     * Starts the work fetch and its diff against workList.
     */
    public void requestWorks(){
        subscribeRestartable(REQUEST_WORKS);
    }

    /**
     * The field must be set before subscribeRestartable, because the restartable reads it when it
     * builds the delete request.
     */
    public void requestDeleteWork(int workIdToDelete){
        this.workIdToDelete = workIdToDelete;
        subscribeRestartable(REQUEST_DELETE_WORK);
    }

    public void requestEducations(){
        subscribeRestartable(REQUEST_EDUCATIONS);
    }

    /**
     * Stores the id first for the same reason as requestDeleteWork.
     */
    public void requestDeleteEducation(int educationIdToDelete){
        this.educationIdToDelete = educationIdToDelete;
        subscribeRestartable(REQUEST_DELETE_EDUCATION);
    }

    public void requestSkills(){
        subscribeRestartable(REQUEST_SKILLS);
    }

    /**
     * Not a restartable, so it is not started again after restore; the callback is called with no
     * view check, and the lookup uses the id taken from the company's self URL.
     */
    public void requestCompany(Company company, final SuccessCallback successCallback){
        rowSubscriptions.add(CompanyDataLayer.getInstance().fetchAndGet(company.getIntIdFromSelfUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Company>() {
                    @Override
                    public void call(Company company) {
                        successCallback.success(company);
                    }
                }, ServerApiService.getActionOnError(this)));
    }

    /**
     * Same as requestCompany, for a school: the result goes straight to successCallback and the
     * subscription is released in onDestroy.
     */
    public void requestSchool(School school, final SuccessCallback successCallback){
        rowSubscriptions.add(SchoolDataLayer.getInstance().fetchAndGet(school.getIntIdFromSelfUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<School>() {
                    @Override
                    public void call(School school) {
                        successCallback.success(school);
                    }
                }, ServerApiService.getActionOnError(this)));
    }

    /**
     * Starts the profile-language fetch with its language and level lookups.
     */
    public void requestProfileLanguages() {
        subscribeRestartable(REQUEST_PROFILE_LANGUAGES);
    }

    public void uploadProfilePicture(File picture) {
        // Wraps the file as a multipart body, then starts the upload restartable, which reads this
        // field.
        this.picture = new TypedFile("multipart/form-data", picture);
        subscribeRestartable(REQUEST_UPLOAD_PROFILE_PICTURE);
    }
}
