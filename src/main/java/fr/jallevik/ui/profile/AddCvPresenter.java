/*
 * Turns each CV source into a server request and reports the outcome through a single
 * AddCvPresenterListener. Dropbox and Google Drive picks become CvRequestBody objects sent by
 * createCvFromRequestBody. Camera and gallery paths are wrapped as multipart files and uploaded by
 * createCvFromFile. LinkedIn profile JSON goes to a social-register call instead, and a local Cv
 * is built on success. The Rx results are observed on the Android main thread, so the listener can
 * update views. Each Rx success records a tracker event naming its source before the listener is
 * called; the LinkedIn path leaves tracking to the dialog.
 */
package fr.jallevik.ui.profile;

import com.dropbox.chooser.android.DbxChooser;
import com.google.api.services.drive.model.File;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.SocialRegisterLinkedInBody;
import fr.jallevik.api.model.SocialRegisterResult;
import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.api.model.cv.CvRequestBody;
import fr.jallevik.api.model.cv.CvRequestProviderDropboxBody;
import fr.jallevik.api.model.cv.CvRequestProviderGoogleDriveBody;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AddCvPresenter {

    public interface AddCvPresenterListener {
        void onCvCreated(Cv cv);
        void onServerError(Throwable throwable);
    }

    /**
     * Set once in the constructor and called for every result. In AddCvDialog it is the dialog
     * itself.
     */
    AddCvPresenterListener addCvPresenterListener;

    public AddCvPresenter(AddCvPresenterListener addCvPresenterListener) {
        this.addCvPresenterListener = addCvPresenterListener;
    }

    public void createDropboxCv(DbxChooser.Result result) {
        // The Dropbox result is wrapped as a request body. trackAddCv later recognizes it by this
        // class and logs "Dropbox".
        CvRequestProviderDropboxBody cvToCreate = new CvRequestProviderDropboxBody(result);
        createCvFromRequestBody(cvToCreate);
    }

    public void createGoogleDriveCv(File file, String token) {
        CvRequestProviderGoogleDriveBody cvToCreate = new CvRequestProviderGoogleDriveBody(file, token);
        createCvFromRequestBody(cvToCreate);
    }

    public void createCameraFileCv(final String filePath) {
        // The path is wrapped as a file with the "multipart/form-data" media type, and nothing
        // checks here that the file exists. "Camera" becomes the tracker label if the upload
        // succeeds.
        TypedFile cvFileToUpload = new TypedFile("multipart/form-data", new java.io.File(filePath));
        createCvFromFile(cvFileToUpload, "Camera");
    }

    public void createGaleryFileCv(final String filePath) {
        TypedFile cvFileToUpload = new TypedFile("multipart/form-data", new java.io.File(filePath));
        // Same as the camera path, with the tracker label "Galery".
        createCvFromFile(cvFileToUpload, "Galery");
    }

    public void createCvFromRequestBody(final CvRequestBody cvRequestBody) {

        // observeOn(AndroidSchedulers.mainThread()) delivers both the success and error actions on
        // the main thread. AddCvDialog's callbacks change view visibility, so they need to run
        // there.
        ServerApiService
                .getServerApiOAuthUser(Cv.class)
                .createCv(cvRequestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Cv>() {
                    @Override
                    public void call(Cv cv) {
                        // The event is tracked before the listener runs, using the request body
                        // rather than the returned Cv to pick the label.
                        trackAddCv(cvRequestBody);
                        addCvPresenterListener.onCvCreated(cv);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        addCvPresenterListener.onServerError(throwable);
                    }
                });
    }

    /**
     * Picks the label by the runtime class of the body. A body of any other CvRequestBody type
     * gives no event. The two checks do not overlap unless one class extends the other.
     */
    private void trackAddCv(CvRequestBody cvRequestBody) {
        String cvType = null;
        if (cvRequestBody instanceof CvRequestProviderDropboxBody) {
            cvType = "Dropbox";
        }
        if (cvRequestBody instanceof CvRequestProviderGoogleDriveBody) {
            cvType = "GoogleDrive";
        }

        if (cvType != null) {
            JalleVikApplication.getTracker().trackAddCv(cvType);
        }
    }

    public void createCvFromFile(TypedFile cvFileToUpload, final String jamTrackerCvType) {

        // Same chain as createCvFromRequestBody, with a file upload and a fixed tracker label
        // instead of a request body.
        ServerApiService
                .getServerApiOAuthUser(Cv.class)
                .createCv(cvFileToUpload, "file")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Cv>() {
                    @Override
                    public void call(Cv cv) {
                        // The label given by the caller ("Camera" or "Galery") is logged before
                        // the listener is told.
                        JalleVikApplication.getTracker().trackAddCv(jamTrackerCvType);
                        addCvPresenterListener.onCvCreated(cv);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        addCvPresenterListener.onServerError(throwable);
                    }
                });
    }

    /**
     * The registration result is not read. On success, a Cv of type "LinkedIn" is built locally,
     * and the dialog's trackAddCv counts it. On Android, Retrofit 1 delivers this Callback on the
     * main thread.
     */
    public void requestLinkedinLogin(JSONObject linkedinJsonResponse) {

        // The LinkedIn JSON is wrapped into the social-register body. No CV file or request body
        // is involved on this path.
        SocialRegisterLinkedInBody linkedInAccount = new SocialRegisterLinkedInBody(linkedinJsonResponse);

        ServerApiService
                .getServerApiOAuthUser(SocialRegisterResult.class)
                .socialRegister(linkedInAccount, new Callback<SocialRegisterResult>() {
                    @Override
                    public void success(SocialRegisterResult socialRegisterResult, Response response) {
                        Cv cvCreated = new Cv("LinkedIn");
                        addCvPresenterListener.onCvCreated(cvCreated);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A RetrofitError is a Throwable, so it is passed on as is, like the Rx
                        // error paths.
                        addCvPresenterListener.onServerError(error );
                    }
                });
    }
}
