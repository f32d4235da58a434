/*
 * Binds SignupFragment's extra form fields and click handlers on top of the parent injector for
 * the views shared by login and sign-up. inject calls super first so the inherited fields are
 * bound. It then looks up each view by id, casts the three form fields to EditText, and attaches
 * debouncing click listeners to the login link and the sign-up button. reset lets the parent clear
 * its own fields, then nulls the three fields set here.
 */
package fr.jallevik.ui.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class SignupFragment$$ViewInjector<T extends SignupFragment> extends AbstractLoginSignupFragment$$ViewInjector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		super.inject(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.editTextFirstname, "field 'mEditTextFirstname'");
		// castView fails, naming this field, when the view with this id is not an EditText.
		target.mEditTextFirstname = (EditText) finder.castView(view, R.id.editTextFirstname, "field 'mEditTextFirstname'");
		view = finder.findRequiredView(source, R.id.editTextLastname, "field 'mEditTextLastname'");
		target.mEditTextLastname = (EditText) finder.castView(view, R.id.editTextLastname, "field 'mEditTextLastname'");
		view = finder.findRequiredView(source, R.id.editTextPasswordConfirmation, "field 'mEditTextPasswordConfirmation'");
		target.mEditTextPasswordConfirmation = (EditText) finder.castView(view, R.id.editTextPasswordConfirmation, "field 'mEditTextPasswordConfirmation'");
		// The same local view is reused for each lookup; only the listener keeps a hold on it.
		view = finder.findRequiredView(source, R.id.linkLogin, "method 'onClickLinkLogin'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View p0
			) {
				target.onClickLinkLogin();
			}
		});
		view = finder.findRequiredView(source, R.id.signupButton, "method 'onSignupButtonClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View p0
			) {
				target.onSignupButtonClick();
			}
		});
	}

	@Override public void reset(T target) {
		// The parent clears first, then the fields bound here are nulled, so the fragment keeps no
		// reference to the old view hierarchy.
		super.reset(target);

		target.mEditTextFirstname = null;
		target.mEditTextLastname = null;
		target.mEditTextPasswordConfirmation = null;
	}
}
