/*
 * Binds MainActivity's legal-notices views and its close button for ButterKnife. inject looks up
 * each required view in the source by id, casts it into the matching field of the target, and
 * wires the close button so a click calls toggleLegalNotices. reset clears only the two view
 * fields. The quoted descriptions are what a failed lookup or cast reports.
 */
package fr.jallevik.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutLegalNotices, "field 'layoutLegalNotices'");
    target.layoutLegalNotices = (RelativeLayout) finder.castView(view, R.id.layoutLegalNotices, "field 'layoutLegalNotices'");
    view = finder.findRequiredView(source, R.id.legalNoticesTextView, "field 'legalNoticesTextView'");
    target.legalNoticesTextView = (TextView) finder.castView(view, R.id.legalNoticesTextView, "field 'legalNoticesTextView'");
    // The debouncing listener drops rapid repeat clicks, so one tap cannot toggle the overlay
    // twice, and its doClick just delegates to the target.
    view = finder.findRequiredView(source, R.id.closeLegalNotices, "method 'toggleLegalNotices'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toggleLegalNotices();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listener set in inject stays on the closeLegalNotices
   * view.
   */
  @Override public void reset(T target) {
    target.layoutLegalNotices = null;
    target.legalNoticesTextView = null;
  }
}
