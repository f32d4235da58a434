/*
 * Binds the home screen's views into a HomeFragment. inject looks up five required views by id and
 * casts each into the fragment field named in its description string. It then gives the
 * my-location button a debounced click listener that calls onMyLocationClicked. reset nulls the
 * same five fields.
 */
package fr.jallevik.ui.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jobRecyclerView, "field 'mJobRecyclerView'");
    target.mJobRecyclerView = finder.castView(view, R.id.jobRecyclerView, "field 'mJobRecyclerView'");
    view = finder.findRequiredView(source, R.id.jobCount, "field 'mJobCount'");
    target.mJobCount = finder.castView(view, R.id.jobCount, "field 'mJobCount'");
    view = finder.findRequiredView(source, R.id.loadingResults, "field 'loadingResultsLayout'");
    target.loadingResultsLayout = finder.castView(view, R.id.loadingResults, "field 'loadingResultsLayout'");
    view = finder.findRequiredView(source, R.id.emptyResults, "field 'emptyResultsLayout'");
    target.emptyResultsLayout = finder.castView(view, R.id.emptyResults, "field 'emptyResultsLayout'");
    view = finder.findRequiredView(source, R.id.results, "field 'resultsLayout'");
    target.resultsLayout = finder.castView(view, R.id.results, "field 'resultsLayout'");
    // The button is not stored in any field; only the listener keeps a reference to the target.
    view = finder.findRequiredView(source, R.id.btnMyLocation, "method 'onMyLocationClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMyLocationClicked();
        }
      });
  }

  /**
   * Only the five fields are cleared; the click listener set in inject stays on the button.
   */
  @Override public void reset(T target) {
    target.mJobRecyclerView = null;
    target.mJobCount = null;
    target.loadingResultsLayout = null;
    target.emptyResultsLayout = null;
    target.resultsLayout = null;
  }
}
