/*
 * Shows a profile picture and lets the user replace it. A click on the edit layout opens
 * CameraOrGalleryDialog. The chosen button sets a listener on the shared camera or gallery
 * manager, then starts that manager. The path the manager reports is only stored in
 * choosenPicturePath. submit, called later from onActivityResult, consumes that path: it shows the
 * file with Picasso and hands it to the activity. download separately fetches a link for the
 * profile's remote picture and displays it.
 */
package fr.jallevik.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.jallevik.api.model.Profile;
import fr.jallevik.util.JamFileUtil;
import fr.jallevik.util.UiUtil;
import fr.jallevik.util.filemanager.CameraFileManager;
import fr.jallevik.util.filemanager.GalleryFileManager;

import java.io.File;

/**
 * The profile picture of a screen: shows the picture of the profile, and lets the user replace it
 * by a photo from the camera or the gallery. The activity must implement EditPictureListener,
 * which receives the new picture file.
 */
public class EditPictureController {

    public interface EditPictureListener {
        void onPictureFileChoosen(File picture);
    }

    private final Activity activity;
    private final ImageView profileImageView;
    private final View editProfilePictureLayout;

    /**
     * Path of the picture the file managers reported during the current activity result; handed
     * on by submit.
     */
    private String choosenPicturePath;

    public EditPictureController(Activity activity, ImageView profileImageView, View editProfilePictureLayout) {
        this.activity = activity;
        this.profileImageView = profileImageView;
        this.editProfilePictureLayout = editProfilePictureLayout;

        editProfilePictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePicture();
            }
        });
    }

    /**
     * Shows the profile's picture; a profile without one leaves the view as it is.
     */
    public void download(Profile profile) {
        // A null profile leaves the image view unchanged.
        if (profile == null) {
            return;
        }
        JamFileUtil.getDownloadLink(profile.getPicture(), new JamFileUtil.Callback() {
            @Override
            public void success(String downloadLink) {
                UiUtil.displayPicture(activity, downloadLink, profileImageView);
            }

            @Override
            public void failure() {
                // The view is left as it is.
            }
        });
    }

    /**
     * Shows or hides the control that changes the picture.
     */
    public void setVisibility(int visibility) {
        editProfilePictureLayout.setVisibility(visibility);
    }

    /**
     * Called from the activity's onActivityResult, after the base activity has passed the result
     * to the file managers. A picture they reported is shown and handed to the listener.
     */
    public void submit(int requestCode, int resultCode, Intent data) {
        // submit does not use the request code, result code or intent. It acts only when a path
        // was reported since the last submit, so cancelled or unrelated results do nothing.
        if (choosenPicturePath == null) {
            return;
        }
        File picture = new File(choosenPicturePath);
        // The path is cleared before use, so a second onActivityResult does not apply the same
        // picture again.
        choosenPicturePath = null;

        Picasso.with(activity).load(picture).into(profileImageView);
        // An activity that does not implement EditPictureListener still shows the new picture, but
        // nothing else receives it.
        if (activity instanceof EditPictureListener) {
            ((EditPictureListener) activity).onPictureFileChoosen(picture);
        }
    }

    private void choosePicture() {
        CameraOrGalleryDialog dialog = new CameraOrGalleryDialog(activity, new CameraOrGalleryDialog.CameraOrGaleryDialogListener() {
            @Override
            public void onCameraButtonClick() {
                // The listener is set on the shared manager right before it opens the camera, so
                // the photo comes back to this controller.
                CameraFileManager.getInstance(activity).setListener(new CameraFileManager.Listener() {
                    @Override
                    public void onFileChoosen(String filePath) {
                        // The path is only recorded here; it is displayed later, when submit runs.
                        choosenPicturePath = filePath;
                    }
                });
                CameraFileManager.getInstance(activity).chooseFile();
            }

            @Override
            public void onGalleryButtonClick() {
                // As with the camera, this replaces any listener set earlier, so the last
                // controller to open the gallery gets its result.
                GalleryFileManager.getInstance(activity).setListener(new GalleryFileManager.Listener() {
                    @Override
                    public void onPictureChoosen(String picturePath) {
                        choosenPicturePath = picturePath;
                    }
                });
                GalleryFileManager.getInstance(activity).choosePicture();
            }
        });
        dialog.show();
    }
}
