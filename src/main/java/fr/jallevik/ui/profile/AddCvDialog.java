/*
 * Shows an AlertDialog that offers several ways to add a CV: Dropbox, Google Drive, a camera or
 * gallery picture, LinkedIn, and an in-app custom CV. Each choice goes to an AddCvPresenter that
 * the dialog creates with itself as the presenter's listener. Most pickers show the progress
 * overlay, tell the AddCvDialogListener that creation started, and pass the picked item to the
 * presenter. The presenter answers through onCvCreated or onServerError, which hide the overlay
 * and relay the outcome to the same AddCvDialogListener. That listener is called with no null
 * checks, so one must be supplied.
 */
package fr.jallevik.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dropbox.chooser.android.DbxChooser;
import com.google.api.services.drive.model.File;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.ui.GoogleDriveChooserDialog;
import fr.jallevik.ui.ProgressBehavior;
import fr.jallevik.util.LinkedInManager;
import fr.jallevik.util.filemanager.CameraFileManager;
import fr.jallevik.util.filemanager.DropboxManager;
import fr.jallevik.util.filemanager.GalleryFileManager;

import org.json.JSONObject;

public class AddCvDialog implements AddCvPresenter.AddCvPresenterListener, ProgressBehavior {

    public static final String TAG = "AddCvDialog";

    /**
     * Created as the constructor's last step, after every button has its listener.
     */
    private AlertDialog dialog;
    /**
     * Receives start, success and error events. Every call site dereferences it directly.
     */
    private AddCvDialogListener addCvDialogListener;
    /**
     * Stays null until initViewHolder runs; getViewHolder returns it.
     */
    private AddCvDialogViewHolder vh;
    /**
     * Holds this dialog as its AddCvPresenterListener, so presenter results come back to
     * onCvCreated and onServerError.
     */
    private AddCvPresenter addCvPresenter;
    private Activity activity;

    public AddCvDialog(final Activity activity, boolean isJamCvEnabled, boolean isLinkedInCvEnabled, AddCvDialogListener addCvDialogListener) {

        this.activity = activity;
        this.addCvDialogListener = addCvDialogListener;
        this.addCvPresenter = new AddCvPresenter(this);

        // This must come before any getViewHolder() call below. vh stays null until initViewHolder
        // sets it, so the button wiring would throw a NullPointerException if the order were
        // swapped.
        View view = initViewHolder(activity);

        ////////////////////////////
        // DROPBOX
        ////////////////////////////

        getViewHolder().buttonAddCvDropbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDropboxFile();
            }
        });

        ////////////////////////////
        // LINKEDIN
        ////////////////////////////

        setHasLinkedInCv(isLinkedInCvEnabled);

        ////////////////////////////
        // JAM CV
        ////////////////////////////

        setHasJamCv(isJamCvEnabled);

        ////////////////////////////
        // GOOGLE DRIVE
        ////////////////////////////

        getViewHolder().buttonAddCvGoogleDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGoogleDriveFile();
            }
        });

        ////////////////////////////
        // CAMERA OR GALERY
        ////////////////////////////

        getViewHolder().buttonAddCvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh chooser is built on each click. Its camera and gallery buttons dismiss
                // it first and then call back into chooseCameraFile or chooseGalleryFile.
                final CameraOrGalleryDialog cameraOrGaleryDialog = new CameraOrGalleryDialog(activity, new CameraOrGalleryDialog.CameraOrGaleryDialogListener() {
                    @Override
                    public void onCameraButtonClick() {
                        chooseCameraFile();
                    }
                    @Override
                    public void onGalleryButtonClick() {
                        chooseGalleryFile();
                    }
                });
                cameraOrGaleryDialog.show();

            }
        });

        ////////////////////////////
        // CLOSE BUTTON
        ////////////////////////////

        getViewHolder().icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        ////////////////////////////
        // DIALOG
        ////////////////////////////

        dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();

    }

    /**
     * Replaces the listener for all later events, including results of requests that are already
     * in flight.
     */
    public void setAddCvDialogListener(AddCvDialogListener addCvDialogListener) {
        this.addCvDialogListener = addCvDialogListener;
    }

    /**
     * Delegates to the AlertDialog, which the constructor has always built by the time this can be
     * called.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    protected View initViewHolder(Activity activity) {
        // Inflating with a null root attaches the layout to no parent. The AlertDialog then takes
        // it as its content view.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_add_cv, null);
        // An override of this method must still set vh, unless getViewHolder is overridden too.
        // Otherwise the constructor's button wiring gets null.
        vh = new AddCvDialogViewHolder(view);
        return view;
    }

    protected AddCvDialogViewHolder getViewHolder() {
        return vh;
    }


    /////////////////////
    // JALLEVIK
    ////////////////////

    public void setHasJamCv(boolean isJamCvEnabled) {

        Resources resources = activity.getResources();

        // The flag is inverted relative to the button. false makes the button active: purple,
        // white text, and it opens AddCustomCvActivity. true disables and greys it.
        if (!isJamCvEnabled) {
            getViewHolder().buttonCreateCustomCv.setEnabled(true);
            getViewHolder().buttonCreateCustomCv.setBackgroundColor(resources.getColor(R.color.purple));
            getViewHolder().buttonCreateCustomCv.setTextColor(resources.getColor(R.color.white));

            getViewHolder().buttonCreateCustomCv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile CV screen builds the JalleVik CV from the user's profile.
                    activity.startActivity(new Intent(activity, AddCustomCvActivity.class));
                }
            });
        } else {
            // A click listener set by an earlier call with false stays attached. setEnabled(false)
            // keeps it from firing on taps.
            getViewHolder().buttonCreateCustomCv.setEnabled(false);
            getViewHolder().buttonCreateCustomCv.setBackgroundColor(resources.getColor(R.color.gray_company));
            getViewHolder().buttonCreateCustomCv.setTextColor(resources.getColor(R.color.gray_button));
        }
    }

    /////////////////////
    // LINKEDIN
    ////////////////////

    public void setHasLinkedInCv(boolean isLinkedInCvEnabled) {

        Resources resources = activity.getResources();

        // The same inverted rule applies: false makes the LinkedIn button active in LinkedIn blue,
        // and true disables and greys it.
        if (!isLinkedInCvEnabled) {
            getViewHolder().buttonAddCvLinkedIn.setEnabled(true);
            getViewHolder().buttonAddCvLinkedIn.setBackgroundColor(resources.getColor(R.color.blue_linkedin));
            getViewHolder().buttonAddCvLinkedIn.setTextColor(resources.getColor(R.color.white));

            getViewHolder().buttonAddCvLinkedIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the Dropbox, camera and gallery paths, this path neither shows the
                    // progress overlay nor calls onCvCreateStarted. The listener only hears the
                    // final onCvCreated or onServerError.
                    LinkedInManager.getJson(activity, new LinkedInManager.Callback() {
                        @Override
                        public void onResult(JSONObject jsonResponse) {
                            addCvPresenter.requestLinkedinLogin(jsonResponse);
                        }
                    });
                }
            });
        } else {
            getViewHolder().buttonAddCvLinkedIn.setEnabled(false);
            getViewHolder().buttonAddCvLinkedIn.setBackgroundColor(resources.getColor(R.color.gray_company));
            getViewHolder().buttonAddCvLinkedIn.setTextColor(resources.getColor(R.color.gray_button));
        }
    }

    /////////////////////
    // Dialog Display
    ////////////////////

    public void show() {
        // Guards the case where dialog has not been assigned. After construction it always has
        // been.
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /////////////////////
    // Choose file
    ////////////////////

    private void chooseDropboxFile() {

        // The manager comes from getInstance(activity), so the listener is set on that shared
        // instance. Setting it before chooseFile makes sure this pick's result reaches this
        // dialog's presenter.
        DropboxManager.getInstance(activity).setListener(new DropboxManager.Listener() {
            @Override
            public void onFileChoosen(final DbxChooser.Result result) {
                // Order: overlay first, then the start event, then the request. The overlay is
                // visible before any presenter callback can hide it.
                startProgress();
                addCvDialogListener.onCvCreateStarted();
                addCvPresenter.createDropboxCv(result);
            }
        });

        // Open drobox choose activity
        DropboxManager.getInstance(activity).chooseFile();
    }

    private void chooseGoogleDriveFile() {

        // This local variable shadows the dialog field. title, listener and show all apply to the
        // Google Drive chooser, not to the add-CV AlertDialog.
        GoogleDriveChooserDialog dialog = new GoogleDriveChooserDialog(activity);
        dialog.setTitle(R.string.add_a_cv);
        dialog.setListener(new GoogleDriveChooserDialog.Listener() {
            @Override
            public void onFileChoosen(File file, String token) {
                // No startProgress on this path. The later stopProgress from the presenter
                // callback just sets an already hidden overlay to GONE.
                addCvDialogListener.onCvCreateStarted();
                addCvPresenter.createGoogleDriveCv(file, token);
            }
        });
        dialog.show();
    }

    private void chooseCameraFile() {

        // Same pattern as Dropbox: the listener is registered on the shared manager before the
        // picker opens.
        CameraFileManager.getInstance(activity).setListener(new CameraFileManager.Listener() {
            @Override
            public void onFileChoosen(String filePath) {
                startProgress();
                addCvDialogListener.onCvCreateStarted();
                // The camera file path goes to the presenter, which uploads it and tracks it with
                // the label "Camera".
                addCvPresenter.createCameraFileCv(filePath);
            }
        });

        CameraFileManager.getInstance(activity).chooseFile();
    }

    private void chooseGalleryFile() {

        GalleryFileManager.getInstance(activity).setListener(new GalleryFileManager.Listener() {
            @Override
            public void onPictureChoosen(String filePath) {
                startProgress();
                addCvDialogListener.onCvCreateStarted();
                // The presenter's method is spelled createGaleryFileCv; gallery uploads are
                // tracked with the label "Galery".
                addCvPresenter.createGaleryFileCv(filePath);
            }
        });

        GalleryFileManager.getInstance(activity).choosePicture();
    }


    /////////////////////////////
    // AddCvPresenterListener
    ////////////////////////////

    @Override
    public void onCvCreated(Cv cv) {
        // Tracking runs before the overlay is hidden and before the outer listener is told. It
        // therefore runs even if that listener dismisses the dialog.
        trackAddCv(cv);
        stopProgress();
        addCvDialogListener.onCvCreated(cv);
    }

    /**
     * Only a Cv whose isLinkedIn() is true produces an event here. The presenter tracks Dropbox,
     * Google Drive, camera and gallery successes itself, and its LinkedIn path does not, so that
     * path is counted here.
     */
    private void trackAddCv(Cv cv) {
        String cvType = null;
        if (cv.isLinkedIn()) {
            cvType = "LinkedIn";
        }

        if (cvType != null) {
            JalleVikApplication.getTracker().trackAddCv(cvType);
        }
    }

    @Override
    public void onServerError(Throwable throwable) {
        // Hides the overlay first so the dialog does not stay busy, then passes the throwable on
        // unchanged.
        stopProgress();
        addCvDialogListener.onServerError(throwable);
    }

    /////////////////////////////////
    // ProgressBehavior
    /////////////////////////////////
    @Override
    public void startProgress() {
        // Makes the LinearLayout overlay from the layout visible. stopProgress uses GONE, so the
        // overlay takes no space while hidden.
        getViewHolder().progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopProgress() {
        getViewHolder().progressView.setVisibility(View.GONE);
    }

    /////////////////////////////
    // AddCvDialogViewHolder
    ////////////////////////////
    public static class AddCvDialogViewHolder {

        /**
         * Each field is filled by ButterKnife from the id in its annotation. The fields are
         * package-private so the injector in this package can assign them.
         */
        @InjectView(R.id.icClose)
        ImageView icClose;
        @InjectView(R.id.buttonAddCvLinkedIn)
        Button buttonAddCvLinkedIn;
        @InjectView(R.id.buttonAddCvDropbox)
        Button buttonAddCvDropbox;
        @InjectView(R.id.buttonAddCvGoogleDrive)
        Button buttonAddCvGoogleDrive;
        @InjectView(R.id.buttonCreateCustomCv)
        Button buttonCreateCustomCv;
        @InjectView(R.id.buttonAddCvPicture)
        Button buttonAddCvPicture;
        @InjectView(R.id.progressView)
        LinearLayout progressView;

        /**
         * Binds all seven fields from view at once. A missing id makes this constructor throw.
         */
        public AddCvDialogViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }


    ////////////////////
    // Interface
    ///////////////////

    /**
     * Listener
     */
    public interface AddCvDialogListener {
        /**
         * Called just before a Dropbox, Google Drive, camera or gallery request starts, but not
         * for LinkedIn.
         */
        void onCvCreateStarted();
        /**
         * Receives the Cv passed on from the presenter after tracking is done.
         */
        void onCvCreated(Cv cv);
        /**
         * Receives any failure from the presenter's Rx or Retrofit callbacks.
         */
        void onServerError(Throwable throwable);
    }

}
