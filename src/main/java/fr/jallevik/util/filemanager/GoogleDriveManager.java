/*
 * Lets the user pick a Google account, authorizes Drive access and lists the account's Word and
 * PDF files, reporting each stage to a listener. connect opens the account picker, and its result,
 * forwarded through onActivityResult, sets the account, builds the Drive service and fetches a
 * token in the background. A consent request from either background task opens the authorization
 * screen, and granting it starts the file listing. The credential and service live in one shared
 * instance, so read only works after an account has been chosen.
 */
package fr.jallevik.util.filemanager;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import fr.jallevik.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleDriveManager extends FileManager {
    private static final String TAG = GoogleDriveManager.class.getSimpleName();

    /**
     * The two request codes tell account-picker results apart from authorization results in
     * onActivityResult.
     */
    private static final int COMPLETE_CHOOSE_ACCOUNT_REQUEST_CODE = 3677;
    private static final int COMPLETE_AUTHORIZATION_REQUEST_CODE = 3678;

    private static GoogleDriveManager instance;

    private Listener listener;

    /**
     * Built once with the first activity given and full Drive scope; later getInstance calls only
     * replace the activity.
     */
    private GoogleAccountCredential credential;
    /**
     * Stays null until an account is picked, and read passes it as is to the listing task.
     */
    private Drive service;

    public static GoogleDriveManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoogleDriveManager(activity);
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    private GoogleDriveManager(Activity activity) {
        super(activity);

        credential = GoogleAccountCredential.usingOAuth2(activity,
                Arrays.asList(DriveScopes.DRIVE));
    }

    public void connect() {
        activity.startActivityForResult(credential.newChooseAccountIntent(), COMPLETE_CHOOSE_ACCOUNT_REQUEST_CODE);
    }

    public void setFileListReceivedListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the token off the main thread and returns either the token or the caught exception,
     * so onPostExecute can branch on the result's type on the main thread.
     */
    private class ReadToken extends AsyncTask<GoogleAccountCredential, String, Object> {

        @Override
        protected Object doInBackground(GoogleAccountCredential... params) {
            // Fetch an OAuth token for the selected account
            GoogleAccountCredential credential = params[0];

            try {
                return credential.getToken();
            } catch (IOException | GoogleAuthException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result ends here with no callback.
            if (result == null) {
                return;
            }

            // The recoverable case must be tested before the general Exception branch, since it is
            // itself an exception.
            if (result instanceof UserRecoverableAuthException) {
                // The user has either not previously granted this app access to their Google Account, or that access has been revoked.
                UserRecoverableAuthException recoverableException = (UserRecoverableAuthException) result;
                activity.startActivityForResult(recoverableException.getIntent(), COMPLETE_AUTHORIZATION_REQUEST_CODE);
            } else if (result instanceof Exception) {
                Log.e(TAG, "Unable to get Token", (Exception) result);
            } else if (result instanceof String && listener != null){
                // onConnected receives the token string from getToken.
                listener.onConnected((String) result);
            }
        }
    }

    /********************************************************************************************************
     * Read files
     ********************************************************************************************************/

    private class ReadFileTask extends AsyncTask<Drive, FileList, Object> {

        @Override
        protected Object doInBackground(Drive... params) {
            Drive service = params[0];

            Object result;

            try {
                List<File> allFiles = new ArrayList<>();
                Drive.Files.List request = service.files().list();

                // Only files whose MIME type is Word (.doc) or PDF are listed.
                request.setQ("mimeType = 'application/msword' or mimeType = 'application/pdf'");

                // Pages are fetched until the page token is null or empty. A failed page clears
                // the token, ending the loop with the files gathered so far, unless it asks for the
                // user's consent, which goes to the outer catch.
                do {
                    try {
                        FileList files = request.execute();
                        allFiles.addAll(files.getItems());
                        Log.d(TAG, "get " + allFiles.size() + " files already");

                        request.setPageToken(files.getNextPageToken());
                    } catch (UserRecoverableAuthIOException e) {
                        // UserRecoverableAuthIOException is a subclass of IOException, so it is
                        // caught first and rethrown to reach the outer catch instead of being
                        // treated as a page error.
                        throw e;
                    } catch (IOException e) {
                        Log.e(TAG, "An error occurred while listing files: " + e);
                        // Example: if the second of three pages fails, the token becomes null, the
                        // loop stops and the result holds only the first page's items.
                        request.setPageToken(null);
                    }
                } while (request.getPageToken() != null &&
                        request.getPageToken().length() > 0);

                result = allFiles;
            } catch (UserRecoverableAuthIOException e) {
                result = e;
            } catch (IOException e) {
                // Other IOExceptions, such as one from building the request, become the result;
                // onPostExecute only passes on lists and recoverable errors.
                result = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                return;
            }

            if (result instanceof UserRecoverableAuthIOException) {
                UserRecoverableAuthIOException recoverableException = (UserRecoverableAuthIOException) result;
                activity.startActivityForResult(recoverableException.getIntent(), COMPLETE_AUTHORIZATION_REQUEST_CODE);
            } else if (result instanceof List && listener != null) {
                // The unchecked cast holds because doInBackground only returns a List when it is
                // the gathered files.
                listener.onFileReceived((List<File>) result);
            }
        }
    }

    /**
     * Needs service to be set by an earlier account choice; it is also called again once
     * authorization is granted.
     */
    public void read() {
        new ReadFileTask().execute(service);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request codes other than the two here are ignored, and a refused authorization ends the
        // flow with no callback.
        if (requestCode == COMPLETE_AUTHORIZATION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // access granted, list the files
                read();
            }
        } else if (requestCode == COMPLETE_CHOOSE_ACCOUNT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the picked account name from the result extras; a null name leaves
                // credential and service unchanged.
                String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);

                if (accountName != null) {
                    credential.setSelectedAccountName(accountName);

                    // The root URL is read from a string resource through the passed activity.
                    service = new com.google.api.services.drive.Drive.Builder(
                            AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                            .setRootUrl(activity.getString(R.string.google_drive_url))
                            .build();

                    // The token is fetched right after building the service, so a missing consent
                    // surfaces before any listing is tried.
                    new ReadToken().execute(credential);
                }
            } else if (listener != null) {
                // Cancelling the account picker is reported as a dismissal.
                listener.onDismiss();
            }
        }
    }

    /********************************************************************************************************
     * Listener
     ********************************************************************************************************/

    public interface Listener {
        void onDismiss();
        void onConnected(String token);
        void onFileReceived(List<File> fileList);
    }
}
