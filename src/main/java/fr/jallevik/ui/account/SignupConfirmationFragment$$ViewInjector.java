/*
 * Binds SignupConfirmationFragment's login button to onClickLogin through a debouncing listener,
 * so repeated fast taps fire it once. reset is empty because no view field is kept on the target.
 */
package fr.jallevik.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class SignupConfirmationFragment$$ViewInjector<T extends SignupConfirmationFragment> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws, naming this method, when the layout has no loginButton.
		view = finder.findRequiredView(source, R.id.loginButton, "method 'onClickLogin'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View p0
			) {
				target.onClickLogin();
			}
		});
	}

	@Override public void reset(T target) {
	}
}
