/*
 * Lets the user pick an image through a chooser and returns its path to a listener. choosePicture
 * starts the chooser from the stored activity. The host must pass its onActivityResult call here,
 * where the returned data string goes through FileUtil.getPath before the listener sees it.
 * getInstance keeps one shared instance and swaps in the newest activity.
 */
package fr.jallevik.util.filemanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import evvetec.util.FileUtil;

public class GalleryFileManager extends FileManager {
    private static final String TAG = GalleryFileManager.class.getSimpleName();

    private static final int COMPLETE_GET_GALLERY_FILE = 3682;

    private static GalleryFileManager instance;

    private Listener listener;

    public interface Listener {
        void onPictureChoosen(String picturePath);
    }

    protected GalleryFileManager(Activity activity) {
        super(activity);
    }

    public static GalleryFileManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new GalleryFileManager(activity);
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only a successful result for this manager's request code, with a listener set, goes
        // through; here activity is the parameter, not the field.
        if (requestCode == COMPLETE_GET_GALLERY_FILE && resultCode == Activity.RESULT_OK && listener != null) {
            String filePath = data.getDataString();
            listener.onPictureChoosen(FileUtil.getPath(activity, filePath));
        }
    }

    public void choosePicture() {
        // Create the Intent for Image Gallery.
        Intent i_gallery = new Intent(Intent.ACTION_GET_CONTENT);
        i_gallery.setType("image/*");

        // Offered as an extra entry next to the handlers for the generic content request, limited
        // to images in external media.
        Intent gallery_pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery_pick.setType("image/*");

        // Create the Chooser
        // (Do NOT forget to put the Title)
        Intent chooser = Intent.createChooser(i_gallery, "Select Image");

        // Add the gallery picker as the Initial Intent
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { gallery_pick });

        // Start the Intent
        try {
            activity.startActivityForResult(chooser, COMPLETE_GET_GALLERY_FILE);
        } catch (ActivityNotFoundException e) {
            // If nothing can handle the chooser, the failure is only logged and the listener is
            // never called.
            Log.e(TAG, e.getMessage());
        }
    }
}
