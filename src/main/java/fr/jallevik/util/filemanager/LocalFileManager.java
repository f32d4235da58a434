/*
 * Opens a file chooser filtered by a MIME type and returns the picked file's path to a listener.
 * chooseFile starts the chooser from the stored activity, and the host forwards onActivityResult
 * here, where the data string goes through FileUtil.getPath. getInstance keeps one shared instance
 * holding the newest activity.
 */
package fr.jallevik.util.filemanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import evvetec.util.FileUtil;

public class LocalFileManager extends FileManager {
    private static final String TAG = LocalFileManager.class.getSimpleName();

    private static final int COMPLETE_GET_LOCAL_FILE = 3680;

    private static LocalFileManager instance;

    private Listener listener;

    public interface Listener {
        void onFileChoosen(String picturePath);
    }

    protected LocalFileManager(Activity activity) {
        super(activity);
    }

    public static LocalFileManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new LocalFileManager(activity);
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
        // Only a successful result for this manager's request code, with a listener set, is passed
        // on; activity here is the parameter, not the field.
        if (requestCode == COMPLETE_GET_LOCAL_FILE && resultCode == Activity.RESULT_OK && listener != null) {
            String filePath = data.getDataString();
            listener.onFileChoosen(FileUtil.getPath(activity, filePath));
        }
    }

    public void chooseFile(String mime) {
        // Intent for file chooser
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType(mime);
        // CATEGORY_OPENABLE limits handlers to content that can be opened as a stream.
        i.addCategory(Intent.CATEGORY_OPENABLE);

        // Intent for Samsung file browser
        final String DATA = "CONTENT_TYPE";
        final String PICKFILE_INTENT = "com.sec.android.app.myfiles.PICK_DATA";
        Intent samsungIntent = new Intent(PICKFILE_INTENT);
        samsungIntent.putExtra(DATA, mime);
        samsungIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Intent to handle all possibilities
        Intent chooserIntent;
        // If some app answers the vendor pick action, the chooser is built around it and the
        // generic request is added as an extra entry; otherwise only the generic request is
        // offered.
        if (activity.getPackageManager().resolveActivity(samsungIntent, 0) != null) {
            chooserIntent = Intent.createChooser(samsungIntent, "Open file");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{i});
        } else {
            chooserIntent = Intent.createChooser(i, "Open file");
        }

        try {
            activity.startActivityForResult(chooserIntent, COMPLETE_GET_LOCAL_FILE);
        } catch (ActivityNotFoundException e) {
            // A missing handler is only logged, and the listener is not called.
            Log.e(TAG, e.getMessage());
        }
    }
}
