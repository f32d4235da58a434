/*
 * Dialog that lists Google Drive files so the user can pick one. createView shows a loading
 * layout, registers callbacks on the GoogleDriveManager instance and connects. onConnected stores
 * the token and requests the list; onFileReceived sorts it by title, shows it and hides the
 * loading layout. Clicking a row passes that file and the stored token to the Listener, if one is
 * set, then closes; the manager can also close the dialog through onDismiss.
 */
package fr.jallevik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.api.services.drive.model.File;

import fr.jallevik.R;
import fr.jallevik.util.ListUtil;
import fr.jallevik.util.filemanager.GoogleDriveManager;

import java.util.List;

public class GoogleDriveChooserDialog extends Dialog {

   public interface Listener {

      /**
       * token is the value delivered to onConnected before the file list was read.
       */
      void onFileChoosen(File file, String token);
   }

   private GoogleDriveResultsAdapter mResultsAdapter;

   private GoogleDriveManager googleDriveManager;

   private String token;

   private List<File> fileList;

   @InjectView(R.id.listViewResults)
   ListView listViewResults;

   @InjectView(R.id.loadingResults)
   RelativeLayout layoutLoadingResults;

   private Listener listener;

   /**
    * Set only by the Activity constructor; the others leave it null, and it is what goes to
    * GoogleDriveManager.getInstance and the adapter.
    */
   private Activity activity;

   public GoogleDriveChooserDialog(Context context) {
      super(context);
      createView();
   }

   public GoogleDriveChooserDialog(Activity activity) {
      super(activity);
      this.activity = activity;
      createView();
   }

   public GoogleDriveChooserDialog(Context context, int themeResId) {
      super(context, themeResId);
      createView();
   }

   protected GoogleDriveChooserDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
      super(context, cancelable, cancelListener);
      createView();
   }

   private void createView() {
      setContentView(R.layout.dialog_google_drive_chooser);
      // Must follow setContentView so the annotated views can be found in the dialog's layout.
      ButterKnife.inject(this);
      layoutLoadingResults.setVisibility(View.VISIBLE);
      listViewResults.setVisibility(View.GONE);
      googleDriveManager = GoogleDriveManager.getInstance(activity);
      googleDriveManager.setFileListReceivedListener(new GoogleDriveManager.Listener() {

         @Override
         public void onFileReceived(List<File> fileList) {
            // The list is sorted in place before being both stored and handed to the adapter, so
            // row positions match indexes in fileList.
            ListUtil.sortFileByTitle(fileList);
            GoogleDriveChooserDialog.this.fileList = fileList;
            mResultsAdapter = new GoogleDriveResultsAdapter(activity, fileList);
            listViewResults.setAdapter(mResultsAdapter);
            layoutLoadingResults.setVisibility(View.GONE);
            listViewResults.setVisibility(View.VISIBLE);
         }

         @Override
         public void onConnected(String token) {
            GoogleDriveChooserDialog.this.token = token;
            googleDriveManager.read();
         }

         @Override
         public void onDismiss() {
            GoogleDriveChooserDialog.this.dismiss();
         }
      });
      googleDriveManager.connect();
      // onItemClickListener has a field initializer, which runs after super() and before the
      // constructor body, so it is already set when createView reads it.
      listViewResults.setOnItemClickListener(onItemClickListener);
   }

   private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         File file = fileList.get(position);
         if (listener != null) {
            listener.onFileChoosen(file, token);
         }
         dismiss();
      }
   };

   @Override
   public void setTitle(int titleStringId) {
      // 0 clears the title instead of being looked up as a resource.
      if (titleStringId == 0) {
         setTitle(null);
      } else {
         setTitle(getContext().getString(titleStringId));
      }
   }

   public void setListener(Listener listener) {
      this.listener = listener;
   }
}
