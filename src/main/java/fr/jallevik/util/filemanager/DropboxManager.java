/*
 * Launches the Dropbox chooser for a direct link and hands the chosen result to a listener once
 * the host activity forwards its result. One shared instance keeps the latest activity given to
 * getInstance.
 */
package fr.jallevik.util.filemanager;

import android.app.Activity;
import android.content.Intent;

import com.dropbox.chooser.android.DbxChooser;

public class DropboxManager extends FileManager {
    private static final int DROPBOX_SDK_REQUEST_CODE = 3673;

    private static DropboxManager instance;

    private DbxChooser mChooser = new DbxChooser("YOUR_DROPBOX_APP_KEY");
    private Listener listener;

    private DropboxManager(Activity activity) {
        super(activity);
    }

    /**
     * Creates the single instance on the first call; later calls only replace the stored activity,
     * so launches and results go to the newest one.
     */
    public static DropboxManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new DropboxManager(activity);
        } else {
            instance.activity = activity;
        }

        return instance;
    }

    public void chooseFile() {
        mChooser.forResultType(DbxChooser.ResultType.DIRECT_LINK).launch(activity, DROPBOX_SDK_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes, cancelled picks, or no listener set are ignored
        // without any callback, and the activity parameter is not used here.
        if (listener != null && requestCode == DROPBOX_SDK_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {

            DbxChooser.Result result = new DbxChooser.Result(data);
            listener.onFileChoosen(result);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /********************************************************************************************************
     * Listener
     ********************************************************************************************************/

    public interface Listener {
        void onFileChoosen(DbxChooser.Result result);
    }
}
