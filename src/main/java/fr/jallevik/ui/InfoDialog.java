/*
 * Shows a string resource in an AlertDialog built around an inflated layout with a close button.
 * The button only dismisses. Any action on closing goes through setCloseListener, which hooks the
 * dialog's dismissal, so it runs whichever way the dialog is closed.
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

public class InfoDialog {

   public interface CloseListener {

      void onClose();
   }

   public static final String TAG = "InfoDialog";

   static class InfoDialogViewHolder {

      @InjectView(R.id.infoTextView)
      TextView infoTextView;

      @InjectView(R.id.buttonClose)
      Button buttonClose;

      InfoDialogViewHolder(View view) {
         ButterKnife.inject(this, view);
      }
   }

   private AlertDialog dialog;

   private InfoDialogViewHolder vh;

   public InfoDialog(Activity activity, int stringResourceId) {
      View view = activity.getLayoutInflater().inflate(R.layout.dialog_info, null);
      vh = new InfoDialogViewHolder(view);
      vh.buttonClose.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      // setText(int) resolves the id as a string resource, so stringResourceId must name a string.
      vh.infoTextView.setText(stringResourceId);

      dialog = new AlertDialog.Builder(activity).setView(view).create();
      vh.buttonClose.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });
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

   /**
    * Each call installs a new dismiss listener, replacing any earlier one; with a null
    * closeListener dismissal stays silent. This works before or after show, since the dialog
    * exists from construction.
    */
   public void setCloseListener(final CloseListener closeListener) {
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

         @Override
         public void onDismiss(DialogInterface dialog) {
            if (closeListener != null) {
               closeListener.onClose();
            }
         }
      });
   }
}
