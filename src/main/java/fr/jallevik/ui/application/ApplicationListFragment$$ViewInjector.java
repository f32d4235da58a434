package fr.jallevik.ui.application;

import android.view.View;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import fr.jallevik.R;

/**
 * Binds mResumeRecyclerView to applyRecyclerView. A missing id fails with the field name in the
 * message, and reset nulls the field again.
 */
public class ApplicationListFragment$$ViewInjector<T extends ApplicationListFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.applyRecyclerView, "field 'mResumeRecyclerView'");
        target.mResumeRecyclerView = finder.castView(view, R.id.applyRecyclerView, "field 'mResumeRecyclerView'");
    }

    @Override public void reset(T target) {
        target.mResumeRecyclerView = null;
    }
}
