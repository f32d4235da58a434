/*
 * Empty injector for the tutorial base class; both inject and reset do nothing.
 */
package fr.jallevik.ui.tuto;

import butterknife.ButterKnife;

/**
 * Injector shared by the tutorial pages. BaseTutoFragment binds no view of its own, so pages
 * without an injector of their own get nothing bound, and TutoEFragment's injector adds its
 * button on top of this one.
 */
public class BaseTutoFragment$$ViewInjector<T extends BaseTutoFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    }

    @Override
    public void reset(T target) {
    }
}
