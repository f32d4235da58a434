/*
 * Binds the retry button of a MaintainanceModeActivity to its retry method: the button is looked
 * up by id and given a debouncing click listener that calls target.retry().
 */
package fr.jallevik.ui.maintainance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class MaintainanceModeActivity$$ViewInjector<T extends MaintainanceModeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnRetry, "method 'retry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.retry();
      }
    });
  }

  /**
   * Nothing needs clearing here, because no view field is stored on the target.
   */
  @Override public void reset(T target) {
  }
}
