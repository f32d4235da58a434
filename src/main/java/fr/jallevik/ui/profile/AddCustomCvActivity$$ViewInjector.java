/*
 * Binds the views of an activity's layout to the fields of an AddCustomCvActivity (or subclass)
 * and wires its click handlers. inject looks up each view by resource id in the given source,
 * casts it to the field's type and stores it on the target. For clickable views it then attaches a
 * debounced listener that calls one method on the same target. reset clears the same fields
 * afterwards, so inject must run before the target reads them and reset only after the views are
 * no longer needed.
 */
package fr.jallevik.ui.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

/**
 * The type parameter lets one injector serve AddCustomCvActivity and any subclass, since every
 * field and method it touches is reached through T.
 */
public class AddCustomCvActivity$$ViewInjector<T extends fr.jallevik.ui.profile.AddCustomCvActivity> implements ButterKnife.Injector<T> {
  /**
   * finder decides how source is searched, so the same body works whether source is an activity or
   * a view. The single local view is reused for every lookup, and each listener is attached to the
   * view found just before it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so a missing id stops injection at that point rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.profileImageView, "field 'mProfileImageView'");
    // castView converts the found view to the declared type of mProfileImageView; a layout element
    // of another type makes it fail with the same description.
    target.mProfileImageView = finder.castView(view, R.id.profileImageView, "field 'mProfileImageView'");
    view = finder.findRequiredView(source, R.id.fullNameTextView, "field 'mFullNameTextView'");
    target.mFullNameTextView = finder.castView(view, R.id.fullNameTextView, "field 'mFullNameTextView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.titleTextView, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.ageTextView, "field 'mAgeTextView'");
    target.mAgeTextView = finder.castView(view, R.id.ageTextView, "field 'mAgeTextView'");
    // The description names both the field and the handler method, so a lookup failure here
    // reports both bindings that depend on this id.
    view = finder.findRequiredView(source, R.id.icEditFullname, "field 'mIcEditFullname' and method 'startEditUserActivity'");
    target.mIcEditFullname = finder.castView(view, R.id.icEditFullname, "field 'mIcEditFullname'");
    // The debounced listener drops a repeated tap that arrives before the previous one has been
    // handled, so one quick double tap on an edit icon runs startEditUserActivity once. The target
    // is declared final so the anonymous class can call it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditUserActivity();
      }
    });
    // The full-name, title, age, address, phone and email edit icons all call the same
    // startEditUserActivity, so any one of them opens the same editing step; only the field each
    // icon is stored in differs.
    view = finder.findRequiredView(source, R.id.icEditTitle, "field 'mIcEditTitle' and method 'startEditUserActivity'");
    target.mIcEditTitle = finder.castView(view, R.id.icEditTitle, "field 'mIcEditTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditUserActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.icEditAge, "field 'mIcEditAge' and method 'startEditUserActivity'");
    target.mIcEditAge = finder.castView(view, R.id.icEditAge, "field 'mIcEditAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditUserActivity();
      }
    });
    // The three buttons each call their own handler: edit, submit and cancel are kept apart so the
    // activity can react to each one differently.
    view = finder.findRequiredView(source, R.id.buttonEdit, "field 'mButtonEdit' and method 'onButtonEditClick'");
    target.mButtonEdit = finder.castView(view, R.id.buttonEdit, "field 'mButtonEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonSubmit, "field 'mButtonSubmit' and method 'onButtonSubmitClick'");
    target.mButtonSubmit = finder.castView(view, R.id.buttonSubmit, "field 'mButtonSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonSubmitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonCancel, "field 'mButtonCancel' and method 'onButtonCancelClick'");
    target.mButtonCancel = finder.castView(view, R.id.buttonCancel, "field 'mButtonCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonCancelClick();
      }
    });
    // The address, phone and email text views are bound without listeners; only their neighbouring
    // edit icons respond to taps.
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'mAddressTextView'");
    target.mAddressTextView = finder.castView(view, R.id.addressTextView, "field 'mAddressTextView'");
    view = finder.findRequiredView(source, R.id.icEditAddress, "field 'mIcEditAddress' and method 'startEditUserActivity'");
    target.mIcEditAddress = finder.castView(view, R.id.icEditAddress, "field 'mIcEditAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditUserActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.phoneTextView, "field 'mPhoneTextView'");
    target.mPhoneTextView = finder.castView(view, R.id.phoneTextView, "field 'mPhoneTextView'");
    view = finder.findRequiredView(source, R.id.icEditPhone, "field 'mIcEditPhone' and method 'startEditUserActivity'");
    target.mIcEditPhone = finder.castView(view, R.id.icEditPhone, "field 'mIcEditPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditUserActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.emailTextView, "field 'mEmailTextView'");
    target.mEmailTextView = finder.castView(view, R.id.emailTextView, "field 'mEmailTextView'");
    view = finder.findRequiredView(source, R.id.icEditEmail, "field 'mIcEditEmail' and method 'startEditUserActivity'");
    target.mIcEditEmail = finder.castView(view, R.id.icEditEmail, "field 'mIcEditEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditUserActivity();
      }
    });
    // The six social-network icons are only stored on the target; no click handler is set for them
    // here, so any behaviour they have must come from the activity itself.
    view = finder.findRequiredView(source, R.id.iconFacebook, "field 'mIconFacebook'");
    target.mIconFacebook = finder.castView(view, R.id.iconFacebook, "field 'mIconFacebook'");
    view = finder.findRequiredView(source, R.id.iconTwitter, "field 'mIconTwitter'");
    target.mIconTwitter = finder.castView(view, R.id.iconTwitter, "field 'mIconTwitter'");
    view = finder.findRequiredView(source, R.id.iconGooglePlus, "field 'mIconGooglePlus'");
    target.mIconGooglePlus = finder.castView(view, R.id.iconGooglePlus, "field 'mIconGooglePlus'");
    view = finder.findRequiredView(source, R.id.iconViadeo, "field 'mIconViadeo'");
    target.mIconViadeo = finder.castView(view, R.id.iconViadeo, "field 'mIconViadeo'");
    view = finder.findRequiredView(source, R.id.iconLinkedIn, "field 'mIconLinkedIn'");
    target.mIconLinkedIn = finder.castView(view, R.id.iconLinkedIn, "field 'mIconLinkedIn'");
    view = finder.findRequiredView(source, R.id.iconSkype, "field 'mIconSkype'");
    target.mIconSkype = finder.castView(view, R.id.iconSkype, "field 'mIconSkype'");
    // Unlike the personal-detail icons, the work, education, skills, languages and hobbies icons
    // each call a separate method, one per section.
    view = finder.findRequiredView(source, R.id.icAddWork, "field 'mIcAddWork' and method 'startEditWorkActivity'");
    target.mIcAddWork = finder.castView(view, R.id.icAddWork, "field 'mIcAddWork'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditWorkActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.icAddEducation, "field 'mIcAddEducation' and method 'startEditEducationActivity'");
    target.mIcAddEducation = finder.castView(view, R.id.icAddEducation, "field 'mIcAddEducation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditEducationActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.icEditSkills, "field 'mIcEditSkills' and method 'startEditSkillActivity'");
    target.mIcEditSkills = finder.castView(view, R.id.icEditSkills, "field 'mIcEditSkills'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditSkillActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.icEditLanguages, "field 'mIcEditLanguages' and method 'startEditLanguageActivity'");
    target.mIcEditLanguages = finder.castView(view, R.id.icEditLanguages, "field 'mIcEditLanguages'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditLanguageActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.icEditHobbies, "field 'mIcEditHobbies' and method 'startEditHobbyActivity'");
    target.mIcEditHobbies = finder.castView(view, R.id.icEditHobbies, "field 'mIcEditHobbies'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEditHobbyActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.hobbiesTextView, "field 'mHobbiesTextView'");
    target.mHobbiesTextView = finder.castView(view, R.id.hobbiesTextView, "field 'mHobbiesTextView'");
    // editProfilePictureLayout is bound as a field only; it gets no click handler here.
    view = finder.findRequiredView(source, R.id.editProfilePictureLayout, "field 'editProfilePictureLayout'");
    target.editProfilePictureLayout = finder.castView(view, R.id.editProfilePictureLayout, "field 'editProfilePictureLayout'");
    // textviewSkip is bound last and calls onSkipClick when tapped.
    view = finder.findRequiredView(source, R.id.textviewSkip, "field 'textviewSkip' and method 'onSkipClick'");
    target.textviewSkip = finder.castView(view, R.id.textviewSkip, "field 'textviewSkip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });
  }

  /**
   * Sets every field assigned in inject back to null, in the same order, so the target no longer
   * keeps these views through its fields. It does not remove the click listeners set in inject;
   * those stay attached to the views.
   */
  @Override public void reset(T target) {
    target.mProfileImageView = null;
    target.mFullNameTextView = null;
    target.mTitleTextView = null;
    target.mAgeTextView = null;
    target.mIcEditFullname = null;
    target.mIcEditTitle = null;
    target.mIcEditAge = null;
    target.mButtonEdit = null;
    target.mButtonSubmit = null;
    target.mButtonCancel = null;
    target.mAddressTextView = null;
    target.mIcEditAddress = null;
    target.mPhoneTextView = null;
    target.mIcEditPhone = null;
    target.mEmailTextView = null;
    target.mIcEditEmail = null;
    target.mIconFacebook = null;
    target.mIconTwitter = null;
    target.mIconGooglePlus = null;
    target.mIconViadeo = null;
    target.mIconLinkedIn = null;
    target.mIconSkype = null;
    target.mIcAddWork = null;
    target.mIcAddEducation = null;
    target.mIcEditSkills = null;
    target.mIcEditLanguages = null;
    target.mIcEditHobbies = null;
    target.mHobbiesTextView = null;
    target.editProfilePictureLayout = null;
    // textviewSkip is the last field cleared, matching the last binding made in inject.
    target.textviewSkip = null;
  }
}
