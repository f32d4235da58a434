package fr.jallevik.ui.application;

import android.view.View;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import fr.jallevik.R;

/**
 * Binds mApplyRecyclerView to applyRecyclerView. A missing id fails with the field name in the
 * message, and reset nulls the field again.
 */
public class ApplicationListFragment$$ViewInjector<T extends ApplicationListFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.applyRecyclerView, "field 'mApplyRecyclerView'");
        target.mApplyRecyclerView = finder.castView(view, R.id.applyRecyclerView, "field 'mApplyRecyclerView'");
    }

    @Override public void reset(T target) {
        target.mApplyRecyclerView = null;
    }
}
