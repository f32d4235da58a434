/*
 * Turns a failed Retrofit call into a message for the user.
 */
package fr.jallevik.util;

import android.content.Context;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;

import evvetec.util.NetworkUtil;

import retrofit.RetrofitError;

public class ErrorMessageManager {

    public static final String getUserErrorMessage(RetrofitError retrofitError) {

        Context context = JalleVikApplication.getInstance().getApplicationContext();
        String errorMessage = context.getString(R.string.unknwown_error);

        // Check if network available or not
        if (!NetworkUtil.isConnected(context)) {
            // Lack of network wins over any status code the error carries.
            errorMessage = context.getString(R.string.no_network);
        } else {
            // If network ok, check specific error
            if (retrofitError.getResponse() != null) {
                // A null response means no HTTP reply, which keeps the plain unknown error; a 404
                // gets its own text, and any other status is shown in brackets, e.g. "(500)".
                int statusCode = retrofitError.getResponse().getStatus();
                errorMessage = context.getString(R.string.unknwown_error) + " (" + statusCode + ")";
                if (statusCode == 404) {
                    errorMessage = context.getString(R.string.error_404);
                }
            }
        }

        return errorMessage;
    }

}
