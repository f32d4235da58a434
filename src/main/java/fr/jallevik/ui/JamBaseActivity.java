/*
 * Base for the app's activities. It wraps the base context with Calligraphy so its font handling
 * applies to inflated views. It also forwards every activity result to the LinkedIn session
 * manager and to each file-source manager.
 */
package fr.jallevik.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.linkedin.platform.LISessionManager;

import fr.jallevik.util.filemanager.CameraFileManager;
import fr.jallevik.util.filemanager.DropboxManager;
import fr.jallevik.util.filemanager.GalleryFileManager;
import fr.jallevik.util.filemanager.GoogleDriveManager;
import fr.jallevik.util.filemanager.LocalFileManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class JamBaseActivity extends AppCompatActivity {

   @Override
   protected void attachBaseContext(Context newBase) {
      super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Each of the six receivers gets every result whatever the request code, in this order,
      // after the superclass call.
      LISessionManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);

      DropboxManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
      GoogleDriveManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
      LocalFileManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
      CameraFileManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
      GalleryFileManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
   }
}
