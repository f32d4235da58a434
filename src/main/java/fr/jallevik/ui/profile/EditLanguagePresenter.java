/*
 * Loads the data of the language-editing screen and saves its changes through four Nucleus
 * restartable requests registered in onCreate. requestLanguages starts the three loads (languages,
 * levels, profile languages), and each result reaches the view on the main thread.
 * requestUpdateProfileLanguages first stores the three change sets in fields, then starts the
 * update request; its factory reads those fields when it runs. All four requests send errors to
 * ServerApiService.getActionOnError.
 */
package fr.jallevik.ui.profile;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Language;
import fr.jallevik.api.model.LanguageLevel;
import fr.jallevik.api.model.ProfileLanguage;
import fr.jallevik.api.model.ProfileLanguageRequestBody;
import fr.jallevik.data.LanguageDataLayer;
import fr.jallevik.data.LanguageLevelDataLayer;
import fr.jallevik.data.ProfileLanguageDataLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nucleus.presenter.RxPresenter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Loads the languages and levels to choose from and the profile's languages, then sends the
 * user's changes: one creation, update or deletion request per changed language.
 */
public class EditLanguagePresenter extends RxPresenter<EditLanguageActivity> {

    public static final String TAG = EditLanguagePresenter.class.getSimpleName();

    /**
     * Ids that pair each registerRestartable with its subscribeRestartable; they must stay
     * distinct, or one factory would replace another.
     */
    private final static int REQUEST_LANGUAGES = 1;
    private final static int REQUEST_LANGUAGE_LEVELS = 2;
    private final static int REQUEST_PROFILE_LANGUAGES = 3;
    private final static int REQUEST_UPDATE_PROFILE_LANGUAGES = 4;

    /**
     * Read by the update factory when it runs, so they must be set before subscribeRestartable.
     */
    private List<ProfileLanguageRequestBody> createdProfileLanguages = new ArrayList<>();
    private Map<Integer, ProfileLanguageRequestBody> updatedProfileLanguages = new HashMap<>();
    private List<Integer> deletedProfileLanguageIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Registering only stores the factory; no request is sent until subscribeRestartable is
        // called with the same id.
        registerRestartable(REQUEST_LANGUAGES, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return LanguageDataLayer.getInstance().fetchAndGetList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Language>>() {
                                       @Override
                                       public void call(List<Language> languages) {
                                           // With no view attached, such as while the activity is
                                           // being recreated, the result is dropped rather than
                                           // queued.
                                           if (getView() != null) {
                                               getView().onLanguagesReceived(languages);
                                           }
                                       }
                                   },
                                ServerApiService.getActionOnError(EditLanguagePresenter.this));
            }
        });

        registerRestartable(REQUEST_LANGUAGE_LEVELS, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return LanguageLevelDataLayer.getInstance().fetchAndGetList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<LanguageLevel>>() {
                                       @Override
                                       public void call(List<LanguageLevel> languageLevels) {
                                           if (getView() != null) {
                                               getView().onLanguageLevelsReceived(languageLevels);
                                           }
                                       }
                                   },
                                ServerApiService.getActionOnError(EditLanguagePresenter.this));
            }
        });

        registerRestartable(REQUEST_PROFILE_LANGUAGES, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return ProfileLanguageDataLayer.getInstance().fetchAndGetList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<ProfileLanguage>>() {
                                       @Override
                                       public void call(List<ProfileLanguage> profileLanguages) {
                                           if (getView() != null) {
                                               getView().onProfileLanguagesReceived(profileLanguages);
                                           }
                                       }
                                   },
                                ServerApiService.getActionOnError(EditLanguagePresenter.this));
            }
        });

        registerRestartable(REQUEST_UPDATE_PROFILE_LANGUAGES, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Each call is cast to Observable<Object> so that creations, updates and deletions
                // fit in one list. For example, 2 created, 1 updated and 1 deleted give 4
                // requests.
                List<Observable<Object>> requests = new ArrayList<>();
                for (ProfileLanguageRequestBody body : createdProfileLanguages) {
                    requests.add(ServerApiService.getServerApiOAuthUser(ProfileLanguage.class)
                            .createProfileLanguage(body).cast(Object.class));
                }
                for (Map.Entry<Integer, ProfileLanguageRequestBody> entry : updatedProfileLanguages.entrySet()) {
                    requests.add(ServerApiService.getServerApiOAuthUser(ProfileLanguage.class)
                            .updateProfileLanguage(entry.getKey(), entry.getValue()).cast(Object.class));
                }
                for (Integer id : deletedProfileLanguageIds) {
                    requests.add(ServerApiService.getServerApiOAuthUser(Object.class)
                            .deleteProfileLanguage(id));
                }
                // toList emits once, after every request has completed.
                return Observable.merge(requests)
                        .toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Object>>() {
                                       @Override
                                       public void call(List<Object> results) {
                                           if (getView() != null) {
                                               getView().onProfileLanguagesUpdated();
                                           }
                                       }
                                   },
                                ServerApiService.getActionOnError(EditLanguagePresenter.this));
            }
        });
    }

    /**
     * The three loads are independent, so the view may receive their results in any order.
     */
    public void requestLanguages() {
        subscribeRestartable(REQUEST_LANGUAGES);
        subscribeRestartable(REQUEST_LANGUAGE_LEVELS);
        subscribeRestartable(REQUEST_PROFILE_LANGUAGES);
    }

    /**
     * created: new languages; updated: new levels by profile-language id; deleted: profile-language
     * ids to remove.
     */
    public void requestUpdateProfileLanguages(List<ProfileLanguageRequestBody> created,
                                              Map<Integer, ProfileLanguageRequestBody> updated,
                                              List<Integer> deleted) {
        // The caller's collections are kept by reference, not copied, and are read only when the
        // factory runs on the next line.
        this.createdProfileLanguages = created;
        this.updatedProfileLanguages = updated;
        this.deletedProfileLanguageIds = deleted;
        subscribeRestartable(REQUEST_UPDATE_PROFILE_LANGUAGES);
    }
}
