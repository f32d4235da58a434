/*
 * Base for the pickers: holds the activity that launches intents and makes each subclass handle
 * forwarded results.
 */
package fr.jallevik.util.filemanager;

import android.app.Activity;
import android.content.Intent;

public abstract class FileManager {
    protected Activity activity;

    protected FileManager(Activity activity) {
        this.activity = activity;
    }

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
