/*
 * Binds the three views of the camera-or-gallery layout into a CameraOrGaleryDialogViewHolder and
 * clears them again. inject finds each id in source as a required view and casts it to the field's
 * type. reset nulls the same three fields.
 */
package fr.jallevik.ui.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class CameraOrGalleryDialog$CameraOrGaleryDialogViewHolder$$ViewInjector<T extends CameraOrGalleryDialog.CameraOrGaleryDialogViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {

    View view;

    // findRequiredView throws when the id is missing. The quoted field name appears in that
    // message, and castView then enforces the Button type.
    view = finder.findRequiredView(source, R.id.buttonChooseCamera, "field 'buttonChooseCamera'");
    target.buttonChooseCamera = finder.castView(view, R.id.buttonChooseCamera, "field 'buttonChooseCamera'");

    view = finder.findRequiredView(source, R.id.buttonChooseGalery, "field 'buttonChooseGalery'");
    target.buttonChooseGalery = finder.castView(view, R.id.buttonChooseGalery, "field 'buttonChooseGalery'");

    view = finder.findRequiredView(source, R.id.icClose, "field 'icClose'");
    target.icClose = finder.castView(view, R.id.icClose, "field 'icClose'");
  }

  /**
   * Must clear exactly the fields that inject sets.
   */
  @Override public void reset(T target) {

    target.buttonChooseCamera = null;

    target.buttonChooseGalery = null;

    target.icClose = null;
  }
}
