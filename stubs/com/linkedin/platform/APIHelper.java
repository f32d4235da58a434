// Stand-in for the LinkedIn Mobile SDK's APIHelper: a GET on a LinkedIn API URL (here a setting
// pointing at the API stand-in) with the signed-in member's token, on a background thread; the JSON answer, or the error, is handed
// to the listener on the main thread.
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APIHelper {

    private static APIHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;

    private APIHelper(Context context) {
        this.context = context;
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Takes no Context and starts a new thread for each call, where the LinkedIn SDK's getRequest
     * takes a Context as its first argument.
     */
    public void getRequest(final String url, final ApiListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = new JSONObject(get(url, LISessionManager.getInstance(context).getAccessToken()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onApiSuccess(json);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onApiError(e);
                        }
                    });
                }
            }
        }, "LinkedIn APIHelper").start();
    }

    private static String get(String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + token);
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new Exception("GET " + url + " answered " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Hands over a JSONObject or an Exception, where the SDK's ApiListener gets an ApiResponse or
     * an LIApiError.
     */
    public interface ApiListener {
        void onApiSuccess(JSONObject response);

        void onApiError(Exception error);
    }
}
