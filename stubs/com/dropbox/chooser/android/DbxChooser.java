// Stand-in for the Dropbox Chooser SDK's DbxChooser: launch() starts the chooser's implicit intent
// (action ACTION_GET_CONTENT, with the app key and the result type as extras) for a result; the
// app that answers it returns the chosen file's link, name and size as extras; Result reads the link and name.
// Where no app answers the intent, the launch is only logged.
package com.dropbox.chooser.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class DbxChooser {

    private static final String TAG = "DbxChooser";

    public static final String ACTION_GET_CONTENT = "com.dropbox.android.intent.action.GET_CONTENT";

    public static final String EXTRA_APP_KEY = "EXTRA_APP_KEY";

    public static final String EXTRA_RESULT_TYPE = "EXTRA_RESULT_TYPE";

    public static final String EXTRA_LINK = "EXTRA_LINK";

    public static final String EXTRA_NAME = "EXTRA_NAME";

    public static final String EXTRA_SIZE = "EXTRA_SIZE";

    private final String appKey;

    private ResultType resultType = ResultType.DIRECT_LINK;

    public DbxChooser(String appKey) {
        this.appKey = appKey;
    }

    public DbxChooser forResultType(ResultType resultType) {
        this.resultType = resultType;
        return this;
    }

    public void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(ACTION_GET_CONTENT)
                .putExtra(EXTRA_APP_KEY, appKey)
                .putExtra(EXTRA_RESULT_TYPE, resultType.name());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app answers " + ACTION_GET_CONTENT, e);
        }
    }

    /**
     * Only DIRECT_LINK exists here; the SDK's ResultType also has PREVIEW_LINK and FILE_CONTENT.
     */
    public enum ResultType {
        DIRECT_LINK
    }

    /**
     * The file chosen, read from the extras of the intent the chooser returned.
     */
    public static class Result {

        private final Uri link;

        private final String name;

        /**
         * The SDK's Result also gives the file's size, icon and thumbnails, which this stub has no
         * getters for.
         */
        public Result(Intent intent) {
            String linkExtra = intent.getStringExtra(EXTRA_LINK);
            link = linkExtra == null ? null : Uri.parse(linkExtra);
            name = intent.getStringExtra(EXTRA_NAME);
        }

        public Uri getLink() {
            return link;
        }

        public String getName() {
            return name;
        }
    }
}
