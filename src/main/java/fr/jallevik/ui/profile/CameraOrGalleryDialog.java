/*
 * Shows a small AlertDialog that lets the user pick either the camera or the gallery as the source
 * of a CV picture. The constructor inflates the layout, binds it through the view holder, and
 * wires three buttons before it builds the dialog. Camera and gallery clicks first dismiss this
 * dialog and then call the matching method on the CameraOrGaleryDialogListener. The close icon
 * only dismisses it. AddCvDialog creates a new one on each picture-button click.
 */
package fr.jallevik.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.jallevik.R;

public class CameraOrGalleryDialog {

    public static final String TAG = "CameraOrGaleryDialog";

    private AlertDialog dialog;
    private CameraOrGaleryDialogViewHolder vh;

    public CameraOrGalleryDialog(Activity activity, final CameraOrGaleryDialogListener cameraOrGaleryDialogListener) {

        final LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_camera_or_galery, null);


        // Binding must happen before the listener wiring below, because the holder's fields are
        // null until ButterKnife fills them.
        vh = new CameraOrGaleryDialogViewHolder(view);

        vh.buttonChooseCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is only read when the button is clicked. That can only happen after show,
                // by which time the constructor has assigned dialog. Dismissing first closes this
                // dialog before the camera or gallery picker opens.
                dialog.dismiss();
                cameraOrGaleryDialogListener.onCameraButtonClick();
            }
        });

        vh.buttonChooseGalery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cameraOrGaleryDialogListener.onGalleryButtonClick();
            }
        });

        vh.icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the null-checked dismiss, and no listener method is called, so closing
                // picks neither source.
                CameraOrGalleryDialog.this.dismiss();
            }
        });

        // Assigned after the listeners that refer to it. Their bodies run only later, on click, so
        // this order works.
        dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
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
     * Package-private, so it is visible only within this package, including to the injector.
     */
    static class CameraOrGaleryDialogViewHolder {

        @InjectView(R.id.icClose)
        ImageView icClose;
        @InjectView(R.id.buttonChooseCamera)
        Button buttonChooseCamera;
        @InjectView(R.id.buttonChooseGalery)
        Button buttonChooseGalery;

        CameraOrGaleryDialogViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    ////////////////////
    // CALL BACK
    ///////////////////

    public interface CameraOrGaleryDialogListener {
        /**
         * Called after the dialog is already dismissed. AddCvDialog answers by opening the camera
         * picker.
         */
        void onCameraButtonClick();
        void onGalleryButtonClick();
    }
}
