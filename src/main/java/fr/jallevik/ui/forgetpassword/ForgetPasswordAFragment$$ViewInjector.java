/*
 * Binds the email step's views for ForgetPasswordAFragment. It looks up the email field by id and
 * stores it in the target, and it wires the back and next buttons to the target's click methods.
 * reset clears the stored field so the target no longer holds the view.
 */
package fr.jallevik.ui.forgetpassword;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class ForgetPasswordAFragment$$ViewInjector<T extends ForgetPasswordAFragment> implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view = (View)finder.findRequiredView(source, R.id.editTextEmail, "field 'mEditTextEmail'");
    target.mEditTextEmail = (EditText)finder.castView(view, R.id.editTextEmail, "field 'mEditTextEmail'");
    View backView = (View)finder.findRequiredView(source, R.id.backButton, "method 'onBackButtonClick'");
    backView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    View nextView = (View)finder.findRequiredView(source, R.id.nextButton, "method 'onNextButtonClick'");
    // The debouncing listener drops taps that follow the first too closely, so a quick double tap
    // does not call onNextButtonClick, and so send the request, twice.
    nextView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
  }
  
  @Override
  public void reset(T target) {
    target.mEditTextEmail = null;
  }
}
