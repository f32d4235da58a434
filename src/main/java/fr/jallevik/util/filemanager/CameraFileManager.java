/*
 * Takes a photo with the device's camera app and reports its file path to a listener. chooseFile
 * first creates an empty media store image, keeps its URI and asks the camera to write there. The
 * result comes back through onActivityResult, which the hosting activity forwards, and only then
 * is the path handed to the listener. One shared instance holds the listener and the pending URI
 * across activities.
 */
package fr.jallevik.util.filemanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import evvetec.util.FileUtil;

public class CameraFileManager extends FileManager {
    private static final String TAG = CameraFileManager.class.getSimpleName();

    /**
     * Must differ from the other managers' codes, since every manager sees every forwarded result.
     */
    private static final int COMPLETE_TAKE_CAMERA_PICTURE = 3681;

    private static CameraFileManager instance;

    private Listener listener;

    /**
     * Where the camera app writes the photo; kept until its result comes back.
     */
    private Uri pictureUri;

    public interface Listener {
        void onFileChoosen(String filePath);
    }

    protected CameraFileManager(Activity activity) {
        super(activity);
    }

    /**
     * Each call makes the given activity the one chooseFile starts the camera from, while the
     * listener and any pending pictureUri stay with the shared instance.
     */
    public static CameraFileManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new CameraFileManager(activity);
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
        // As with the gallery, only a photo actually taken is reported.
        if (requestCode == COMPLETE_TAKE_CAMERA_PICTURE && resultCode == Activity.RESULT_OK
                && listener != null && pictureUri != null) {
            // The activity passed with the result is used here, not the stored one; the result
            // intent is ignored because the photo was written to pictureUri.
            listener.onFileChoosen(FileUtil.getPath(activity, pictureUri.toString()));
            // Cleared so that a second result with the same code is not reported again.
            pictureUri = null;
        }
    }

    /**
     * Opens the camera app, which saves the photo into a new media store entry.
     */
    public void chooseFile() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "JalleVik_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        try {
            pictureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            activity.startActivityForResult(intent, COMPLETE_TAKE_CAMERA_PICTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            // Without a camera app or storage access, the failure is only logged and the listener
            // is never called.
            Log.e(TAG, e.getMessage());
        }
    }
}
