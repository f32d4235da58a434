/*
 * Fetches a file's download link from the server by the id in its self URL and hands it to a
 * caller's callback.
 */
package fr.jallevik.util;

import android.util.Log;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.File;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class JamFileUtil {

    public static final String TAG = JamFileUtil.class.getSimpleName();

    /**
     * A null file or a file without an id sends no request; a failed request is logged and reported
     * to the callback's failure.
     */
    public static void getDownloadLink(File file, final Callback callback) {
        // When this check fails the callback is never called, neither success nor failure.
        if(file != null && file.getIntIdFromSelfUrl() != null) {
            int id = file.getIntIdFromSelfUrl();
            ServerApiService.getServerApiOAuthUser(File.class).getFile(id, new retrofit.Callback<File>() {
                @Override
                public void success(File file, Response response) {
                    // Passes the link of the file returned by the server, which shadows the
                    // argument.
                    callback.success(file.getDownloadLink());
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "Can't get download link from file", error);
                    callback.failure();
                }
            });
        }
    }

    /**
     * Receives the outcome of a request that was sent.
     */
    public interface Callback {

        public void success(String downloadLink);

        public void failure();

    }

}
