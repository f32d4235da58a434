/*
 * Wires ForgetPasswordBFragment's login button and its not-received link to the target's click
 * handlers through debouncing listeners. No view is kept in a field, so reset has nothing to
 * clear.
 */
package fr.jallevik.ui.forgetpassword;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class ForgetPasswordBFragment$$ViewInjector<T extends ForgetPasswordBFragment> implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View loginView = (View)finder.findRequiredView(source, R.id.loginButton, "method 'onLoginButtonClick'");
    loginView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClick();
      }
    });
    // The link is looked up as a required view, so the layout must contain linkNotReceived even
    // though only its click is bound.
    View notReceivedView = (View)finder.findRequiredView(source, R.id.linkNotReceived, "method 'onNotReceivedClick'");
    notReceivedView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0) {
        target.onNotReceivedClick();
      }
    });
  }
  
  @Override
  public void reset(T target) {}
}
