/*
 * Wraps an AlertDialog built from the app update layout, with a cancel button that dismisses it
 * and an update button that opens the app's Play Store page. The constructor inflates the layout,
 * binds the buttons through the view holder and wires the listeners before creating the dialog.
 * show and dismiss therefore work on a finished dialog.
 */
package fr.jallevik.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;

import fr.jallevik.R;
import fr.jallevik.util.JamException;

import evvetec.util.AndroidUtil;

public class UpdateDialog {
    public static final String TAG = UpdateDialog.class.getSimpleName();

    private AlertDialog dialog;
    private DialogUpdateViewHolder vh;

    public UpdateDialog(final Activity activity) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_app_update, null);
        vh = new DialogUpdateViewHolder(dialogView);

        vh.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned only at the end of the constructor, but this listener runs
                // after show, when the field is already set.
                dialog.dismiss();
            }
        });
        vh.buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the store page leaves the dialog open.
                AndroidUtil.goToPlaystoreAppPage(activity);
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(dialogView).create();
    }

    public void show() {
        if (dialog != null) {
            // A BadTokenException means the activity window can no longer host the dialog, so it
            // is logged and reported instead of crashing the app.
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException t) {
                JamException e = new JamException("Unable to open UpdateDialog", t);
                Log.e(TAG, e.getMessage(), e);
                Crashlytics.logException(e);
            }
        }

    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A convenience helper class for a {@link UpdateDialog}.
     */
    static class DialogUpdateViewHolder {
        @InjectView(R.id.buttonCancel)
        Button buttonCancel;
        @InjectView(R.id.buttonUpdate)
        Button buttonUpdate;

        DialogUpdateViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
