/*
 * Binds the login/signup fragment's views to its fields and click handlers, and unbinds them.
 * inject looks each view up by id in source, fails through findRequiredView when one is absent,
 * casts it into the matching target field, and attaches click listeners that call the target's
 * LinkedIn and legal-notice methods. reset sets the four fields back to null.
 */
package fr.jallevik.ui.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.login.widget.LoginButton;

import fr.jallevik.R;
import fr.jallevik.ui.SpinnerCountry;

public class AbstractLoginSignupFragment$$ViewInjector<T extends AbstractLoginSignupFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextEmail, "field 'mEditTextEmail'");
    target.mEditTextEmail = finder.castView(view, R.id.editTextEmail, "field 'mEditTextEmail'");
    view = finder.findRequiredView(source, R.id.editTextPassword, "field 'mEditTextPassword'");
    target.mEditTextPassword = finder.castView(view, R.id.editTextPassword, "field 'mEditTextPassword'");
    view = finder.findRequiredView(source, R.id.facebookButton, "field 'facebookButton'");
    target.facebookButton = finder.castView(view, R.id.facebookButton, "field 'facebookButton'");
    view = finder.findRequiredView(source, R.id.spinnerCountry, "field 'spinnerCountry'");
    target.spinnerCountry = finder.castView(view, R.id.spinnerCountry, "field 'spinnerCountry'");
    // The LinkedIn button and both legal-notice views are fetched only to attach listeners, and no
    // field keeps them, which is why reset clears just the four fields above.
    view = finder.findRequiredView(source, R.id.linkedInButton, "method 'onLinkedinLoginButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener forwards a click to doClick but drops clicks that arrive in
        // quick succession.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLinkedinLoginButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.legalNoticesTextView1, "method 'showLegalNotices'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showLegalNotices();
        }
      });
    // Both legal-notice views call the same showLegalNotices, matching the two ids in its
    // @OnClick.
    view = finder.findRequiredView(source, R.id.legalNoticesTextView2, "method 'showLegalNotices'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showLegalNotices();
        }
      });
  }

  @Override public void reset(T target) {
    target.mEditTextEmail = null;
    target.mEditTextPassword = null;
    target.facebookButton = null;
    target.spinnerCountry = null;
  }
}
