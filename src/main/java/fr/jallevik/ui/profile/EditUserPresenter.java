/*
 * Runs the three profile calls of the user-edit screen as Nucleus restartable requests: load the
 * signed-in user's profile, send an edited profile, and upload a profile picture. Each public
 * request method first stores its argument in a field and then starts the matching restartable.
 * The factory registered for that restartable in onCreate reads the field when it builds the call.
 * Results come back on the main thread and go to the attached EditUserActivity, and failures go to
 * the shared error action from ServerApiService.
 */
package fr.jallevik.ui.profile;

import android.os.Bundle;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Profile;
import fr.jallevik.api.model.ProfileRequestBody;

import java.io.File;

import nucleus.presenter.RxPresenter;

import retrofit.mime.TypedFile;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Presenter to ask for a Me of User
 */
public class EditUserPresenter extends RxPresenter<EditUserActivity> {
    public static final String TAG = EditUserPresenter.class.getSimpleName();
    // Requests ids
    private static final int REQUEST_ME = 1;
    /**
     * The ids only key the restartables within this presenter, so each one must be different from
     * the others here.
     */
    private static final int REQUEST_UPDATE_ME = 2;
    private static final int REQUEST_UPLOAD_PROFILE_PICTURE = 9;
    // Requests arguments
    private ProfileRequestBody profileRequestBody;
    /**
     * The factories read these fields when they subscribe, so a field must be assigned before
     * subscribeRestartable is called. A later request overwrites the value an earlier one stored.
     */
    private TypedFile picture;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Registering in onCreate, after super.onCreate, lets the library run a restartable again
        // when the presenter is recreated from saved state, provided subscribeRestartable had
        // started it.
        registerRestartable(REQUEST_ME, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return ServerApiService.getServerApiOAuthUser(Profile.class)
                        .getMe()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditUserPresenter.this.<Profile>deliver())
                        .subscribe(new Action1<Profile>() {
                            @Override
                            public void call(Profile profile) {
                                // The result is held until a view is attached, so the form always
                                // gets the profile its submit needs.
                                if (getView() != null) {
                                    getView().onMeReceived(profile);
                                }
                            }
                        }, ServerApiService.getActionOnError(EditUserPresenter.this));
            }
        });

        registerRestartable(REQUEST_UPDATE_ME, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return ServerApiService.getServerApiOAuthUser(Profile.class)
                        .updateMe(profileRequestBody)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(EditUserPresenter.this.<Profile>deliver())
                        .subscribe(new Action1<Profile>() {
                            @Override
                            public void call(Profile profile) {
                                if (getView() != null) {
                                    getView().onProfileUpdated();
                                }
                            }
                        }, ServerApiService.getActionOnError(EditUserPresenter.this));
            }
        });

        // This chain has no deliver() step. The uploaded profile reaches the view only if a view
        // is attached at the moment the profile arrives.
        registerRestartable(REQUEST_UPLOAD_PROFILE_PICTURE, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                return ServerApiService.getServerApiOAuthUser(Profile.class)
                        .uploadProfilePicture(picture)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Profile>() {
                            @Override
                            public void call(Profile profile) {
                                if (getView() != null) {
                                    getView().onProfilePictureUploaded(profile);
                                }
                            }
                        }, ServerApiService.getActionOnError(EditUserPresenter.this));
            }
        });
    }

    public void requestMe() {
        subscribeRestartable(REQUEST_ME);
    }

    public void requestUpdateMe(Profile editedProfile) {
        // The edited profile is wrapped in the request body before the restartable starts, because
        // the update factory sends that field.
        profileRequestBody = new ProfileRequestBody(editedProfile);
        subscribeRestartable(REQUEST_UPDATE_ME);
    }

    public void uploadProfilePicture(File profilePicture) {
        // The file is sent as a multipart typed file. The field is set before subscribing because
        // the upload factory reads it.
        this.picture = new TypedFile("multipart/form-data", profilePicture);
        subscribeRestartable(REQUEST_UPLOAD_PROFILE_PICTURE);
    }
}
