/*
 * Binds the offer distance fragment's views. inject looks up each required view in source by id,
 * casts the four duration labels to their field types, and stores them and the four transport rows
 * on the target. Each row also gets a click listener that forwards to the matching fragment
 * method, and reset clears every field that inject set.
 */
package fr.jallevik.ui.offer.distance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class OfferDistanceFragment$$ViewInjector<T extends fr.jallevik.ui.offer.distance.OfferDistanceFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // every id bound here must exist in it.
    view = finder.findRequiredView(source, R.id.txtWalkDuration, "field 'txtWalkDuration'");
    target.txtWalkDuration = finder.castView(view, R.id.txtWalkDuration, "field 'txtWalkDuration'");
    // The car ids feed the fields named drive; the description string names the field, not the id.
    view = finder.findRequiredView(source, R.id.txtCarDuration, "field 'txtDriveDuration'");
    target.txtDriveDuration = finder.castView(view, R.id.txtCarDuration, "field 'txtDriveDuration'");
    view = finder.findRequiredView(source, R.id.txtBicycleDuration, "field 'txtBicycleDuration'");
    target.txtBicycleDuration = finder.castView(view, R.id.txtBicycleDuration, "field 'txtBicycleDuration'");
    view = finder.findRequiredView(source, R.id.txtTransitDuration, "field 'txtTransitDuration'");
    target.txtTransitDuration = finder.castView(view, R.id.txtTransitDuration, "field 'txtTransitDuration'");
    view = finder.findRequiredView(source, R.id.layoutWalk, "field 'layoutWalk' and method 'onWalkClicked'");
    target.layoutWalk = view;
    // A debounced listener drops taps that come before the previous click has been handled, so
    // quick repeat taps do not each call onWalkClicked; the three rows below use the same
    // listener.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onWalkClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutCar, "field 'layoutDrive' and method 'onCarClicked'");
    target.layoutDrive = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCarClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutBicycle, "field 'layoutBicycle' and method 'onBicycleClicked'");
    target.layoutBicycle = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBicycleClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutTransit, "field 'layoutTransit' and method 'onTransitClicked'");
    target.layoutTransit = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTransitClicked();
        }
      });
  }

  /**
   * Clears the same eight fields that inject set; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.txtWalkDuration = null;
    target.txtDriveDuration = null;
    target.txtBicycleDuration = null;
    target.txtTransitDuration = null;
    target.layoutWalk = null;
    target.layoutDrive = null;
    target.layoutBicycle = null;
    target.layoutTransit = null;
  }
}
