/*
 * Binds the login screen's three clickable views to LoginFragment handlers, after the parent
 * injector has done its own binding. Each lookup is required, so a layout without linkSignup,
 * linkForgetPassword or loginButton makes inject fail. Each listener is a debouncing one that
 * forwards the click to the matching method on the target. reset only delegates, as this class
 * sets no field on the target.
 */
package fr.jallevik.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class LoginFragment$$ViewInjector<T extends LoginFragment> extends AbstractLoginSignupFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The parent injector runs first, so anything the superclass binds is in place before these
    // listeners are attached.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.linkSignup, "method 'onClickLinkSignup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickLinkSignup();
        }
      });
    view = finder.findRequiredView(source, R.id.linkForgetPassword, "method 'onForgetPasswordLinkClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onForgetPasswordLinkClick();
        }
      });
    view = finder.findRequiredView(source, R.id.loginButton, "method 'onLoginButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLoginButtonClick();
        }
      });
  }

  /**
   * There is nothing to clear beyond the parent's fields, because this injector only attaches
   * listeners.
   */
  @Override public void reset(T target) {
    super.reset(target);

  }
}
