/*
 * Binds the seven views of the add-CV dialog layout into the fields of an AddCvDialogViewHolder,
 * and clears them again. inject looks up each id in source through the ButterKnife Finder as a
 * required view, then casts it to the type of the matching field. reset sets the same seven fields
 * back to null so the holder stops referring to the views. The holder's constructor reaches this
 * injector by calling ButterKnife.inject.
 */
package fr.jallevik.ui.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class AddCvDialog$AddCvDialogViewHolder$$ViewInjector<T extends AddCvDialog.AddCvDialogViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {

    View view;

    // findRequiredView throws when source has no view with this id. The quoted field name goes
    // into that error message, so a missing or renamed id in the layout fails here with a readable
    // message.
    view = finder.findRequiredView(source, R.id.icClose, "field 'icClose'");
    // castView converts the found View to the declared type of icClose, which is ImageView. A
    // layout element of another type fails at this point rather than later.
    target.icClose = finder.castView(view, R.id.icClose, "field 'icClose'");

    view = finder.findRequiredView(source, R.id.buttonAddCvLinkedIn, "field 'buttonAddCvLinkedIn'");
    target.buttonAddCvLinkedIn = finder.castView(view, R.id.buttonAddCvLinkedIn, "field 'buttonAddCvLinkedIn'");

    view = finder.findRequiredView(source, R.id.buttonAddCvDropbox, "field 'buttonAddCvDropbox'");
    target.buttonAddCvDropbox = finder.castView(view, R.id.buttonAddCvDropbox, "field 'buttonAddCvDropbox'");

    view = finder.findRequiredView(source, R.id.buttonAddCvGoogleDrive, "field 'buttonAddCvGoogleDrive'");
    target.buttonAddCvGoogleDrive = finder.castView(view, R.id.buttonAddCvGoogleDrive, "field 'buttonAddCvGoogleDrive'");

    view = finder.findRequiredView(source, R.id.buttonCreateCustomCv, "field 'buttonCreateCustomCv'");
    target.buttonCreateCustomCv = finder.castView(view, R.id.buttonCreateCustomCv, "field 'buttonCreateCustomCv'");

    view = finder.findRequiredView(source, R.id.buttonAddCvPicture, "field 'buttonAddCvPicture'");
    target.buttonAddCvPicture = finder.castView(view, R.id.buttonAddCvPicture, "field 'buttonAddCvPicture'");

    // progressView is a LinearLayout in the holder. AddCvDialog toggles its visibility to show or
    // hide the progress overlay.
    view = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progressView, "field 'progressView'");
  }

  /**
   * reset must null the same set of fields that inject assigns. A field added to one method and
   * not the other would leave a stale view reference.
   */
  @Override public void reset(T target) {

    target.icClose = null;

    target.buttonAddCvLinkedIn = null;

    target.buttonAddCvDropbox = null;

    target.buttonAddCvGoogleDrive = null;

    target.buttonCreateCustomCv = null;

    target.buttonAddCvPicture = null;

    target.progressView = null;
  }
}
