/*
 * Wires a NavigationDrawerFragment to its layout. It binds the required country spinner field and
 * attaches a debouncing click listener to each of the seven menu items, and each listener calls
 * the matching handler on the fragment. reset clears only the spinner field.
 */
package fr.jallevik.ui.menu;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;
import fr.jallevik.ui.SpinnerCountry;

public class NavigationDrawerFragment$$ViewInjector<T extends NavigationDrawerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, if the id is absent from the source view, so
    // every listed id must exist in each subclass layout.
    view = finder.findRequiredView(source, R.id.spinnerCountry, "field 'spinnerCountry'");
    // castView checks that the found view really is a SpinnerCountry before it is stored on the
    // target.
    target.spinnerCountry = (SpinnerCountry) finder.castView(view, R.id.spinnerCountry, "field 'spinnerCountry'");
    view = finder.findRequiredView(source, R.id.itemPostOffer, "method 'onMenuPostOfferClick'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap opens the browser only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMenuPostOfferClick();
      }
    });
    view = finder.findRequiredView(source, R.id.itemTutorial, "method 'onMenuTutorialClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMenuTutorialClick();
      }
    });
    view = finder.findRequiredView(source, R.id.itemRateApplication, "method 'onMenuRateApplicationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMenuRateApplicationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.itemReportBug, "method 'onMenuReportBugClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMenuReportBugClick();
      }
    });
    view = finder.findRequiredView(source, R.id.itemLegalNotices, "method 'onMenuLegalNoticesClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMenuLegalNoticesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.itemShareApplication, "method 'onMenuShareApplicationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMenuShareApplicationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.itemContactUs, "method 'onMenuContactUsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMenuContactUsClick();
      }
    });
  }

  /**
   * Only the field is cleared; the click listeners set in inject stay attached to their views.
   */
  @Override public void reset(T target) {
    target.spinnerCountry = null;
  }
}
