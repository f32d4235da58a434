/*
 * Attaches a CvListFragment to its layout: it finds the required resumeRecyclerView and stores it
 * in mResumeRecyclerView, and it routes clicks on buttonAddCv to inButtonAddCvClick. reset clears
 * only the recycler field.
 */
package fr.jallevik.ui.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import fr.jallevik.R;

public class CvListFragment$$ViewInjector<T extends CvListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resumeRecyclerView, "field 'mResumeRecyclerView'");
    target.mResumeRecyclerView = finder.castView(view, R.id.resumeRecyclerView, "field 'mResumeRecyclerView'");
    view = finder.findRequiredView(source, R.id.buttonAddCv, "method 'inButtonAddCvClick'");
    // The debouncing listener drops clicks that come too soon after an earlier one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.inButtonAddCvClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mResumeRecyclerView = null;
  }
}
