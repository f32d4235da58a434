/*
 * Binds the edit-profile screen's views onto an EditUserActivity. inject finds each view by id in
 * the source, casts it to the type of the target field and stores it. It also attaches click
 * handlers to the birthdate field and to the submit and cancel buttons. reset nulls the thirteen
 * stored view fields but leaves the click listeners on the views.
 */
package fr.jallevik.ui.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class EditUserActivity$$ViewInjector<T extends fr.jallevik.ui.profile.EditUserActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: a missing id makes findRequiredView throw with the quoted
    // description, and castView fails if the view's class does not match the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.profileImageView, "field 'profileImageView'");
    target.profileImageView = finder.castView(view, R.id.profileImageView, "field 'profileImageView'");
    view = finder.findRequiredView(source, R.id.editTextFirstName, "field 'editTextFirstName'");
    target.editTextFirstName = finder.castView(view, R.id.editTextFirstName, "field 'editTextFirstName'");
    view = finder.findRequiredView(source, R.id.editProfilePictureLayout, "field 'editProfilePictureLayout'");
    target.editProfilePictureLayout = finder.castView(view, R.id.editProfilePictureLayout, "field 'editProfilePictureLayout'");
    view = finder.findRequiredView(source, R.id.editTextLastName, "field 'editTextLastName'");
    target.editTextLastName = finder.castView(view, R.id.editTextLastName, "field 'editTextLastName'");
    // The birthdate field is both stored and clickable, so one lookup serves the field assignment
    // and the listener that opens the date picker.
    view = finder.findRequiredView(source, R.id.editTextBirthdate, "field 'editTextBirthdate' and method 'onBirthdateClick'");
    target.editTextBirthdate = finder.castView(view, R.id.editTextBirthdate, "field 'editTextBirthdate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBirthdateClick();
        }
      });
    view = finder.findRequiredView(source, R.id.editTextAddress, "field 'editTextAddress'");
    target.editTextAddress = finder.castView(view, R.id.editTextAddress, "field 'editTextAddress'");
    view = finder.findRequiredView(source, R.id.editTextPhoneNumber, "field 'editTextPhoneNumber'");
    target.editTextPhoneNumber = finder.castView(view, R.id.editTextPhoneNumber, "field 'editTextPhoneNumber'");
    view = finder.findRequiredView(source, R.id.editTextFacebook, "field 'editTextFacebook'");
    target.editTextFacebook = finder.castView(view, R.id.editTextFacebook, "field 'editTextFacebook'");
    view = finder.findRequiredView(source, R.id.editTextTwitter, "field 'editTextTwitter'");
    target.editTextTwitter = finder.castView(view, R.id.editTextTwitter, "field 'editTextTwitter'");
    view = finder.findRequiredView(source, R.id.editTextGooglePlus, "field 'editTextGooglePlus'");
    target.editTextGooglePlus = finder.castView(view, R.id.editTextGooglePlus, "field 'editTextGooglePlus'");
    view = finder.findRequiredView(source, R.id.editTextLinkedIn, "field 'editTextLinkedIn'");
    target.editTextLinkedIn = finder.castView(view, R.id.editTextLinkedIn, "field 'editTextLinkedIn'");
    view = finder.findRequiredView(source, R.id.editTextViadeo, "field 'editTextViadeo'");
    target.editTextViadeo = finder.castView(view, R.id.editTextViadeo, "field 'editTextViadeo'");
    view = finder.findRequiredView(source, R.id.editTextSkype, "field 'editTextSkype'");
    target.editTextSkype = finder.castView(view, R.id.editTextSkype, "field 'editTextSkype'");
    // Submit and cancel are wired only to methods and never stored, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.buttonSubmit, "method 'onValidClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onValidClick();
        }
      });
    // Cancel forwards to onCancelClick, which closes the activity without sending any edits.
    view = finder.findRequiredView(source, R.id.buttonCancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCancelClick();
        }
      });
  }

  /**
   * Only the fields are cleared; the activity must not touch these views after reset until inject
   * runs again.
   */
  @Override public void reset(T target) {
    target.profileImageView = null;
    target.editTextFirstName = null;
    target.editProfilePictureLayout = null;
    target.editTextLastName = null;
    target.editTextBirthdate = null;
    target.editTextAddress = null;
    target.editTextPhoneNumber = null;
    target.editTextFacebook = null;
    target.editTextTwitter = null;
    target.editTextGooglePlus = null;
    target.editTextLinkedIn = null;
    target.editTextViadeo = null;
    target.editTextSkype = null;
  }
}
