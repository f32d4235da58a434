/*
 * Wraps an AlertDialog built from dialog_confirm with a question text, a cancel button and a
 * confirm button. The three constructors chain down to the string form, which inflates the layout,
 * binds it through ConfirmDialogViewHolder, wires the buttons and creates the dialog. show and
 * dismiss then act on that dialog. Confirm runs the ConfirmListener and closes without firing the
 * CancelListener; the cancel button, dismiss() or the back key fire it.
 */
package fr.jallevik.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.jallevik.R;

public class ConfirmDialog {
    public static final String TAG = "ConfirmDialog";
    private AlertDialog dialog;
    private ConfirmDialogViewHolder vh;

    public ConfirmDialog(final Activity activity, final ConfirmListener confirmListener) {
        this(activity, confirmListener, R.string.confirm_question);
    }

    public ConfirmDialog(final Activity activity, final ConfirmListener confirmListener, int questionResourceId) {
        this(activity, confirmListener, activity.getString(questionResourceId));
    }

    public ConfirmDialog(final Activity activity, final ConfirmListener confirmListener, String question) {
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        vh = new ConfirmDialogViewHolder(view);

        vh.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned at the end of this constructor, before the view can
                // be clicked, so it is set when this runs.
                dialog.dismiss();
            }
        });
        vh.buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                // Removing the dismiss listener first keeps a confirmed dialog from also reporting
                // a cancel.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        });

        vh.questionTextView.setText(question);

        dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
    }

    public void setPositiveButtonText(String btntext){
        vh.buttonConfirm.setText(btntext);
    }
    public void setMessage(String message) {
        vh.questionTextView.setText(message);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCancelListener(final CancelListener cancelListener) {
        // Installs a dismiss listener, replacing any set earlier, so every dismissal except a
        // confirm reaches onCancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

    }

    /**
     * Fields are package-private so the injector in this package can assign them.
     */
    static class ConfirmDialogViewHolder {
        @InjectView(R.id.buttonCancel)
        Button buttonCancel;
        @InjectView(R.id.buttonConfirm)
        Button buttonConfirm;
        @InjectView(R.id.questionTextView)
        TextView questionTextView;

        ConfirmDialogViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public interface ConfirmListener {
        public void onConfirm();
    }

    public interface CancelListener {
        public void onCancel();
    }
}
