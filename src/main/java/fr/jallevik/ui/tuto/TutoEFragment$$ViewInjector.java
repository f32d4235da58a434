/*
 * Extends the base fragment's ButterKnife binding: the base views are bound first, then the go
 * button gets a debounced listener calling onGoButtonClick. The fragment adds no fields, so reset
 * only delegates.
 */
package fr.jallevik.ui.tuto;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class TutoEFragment$$ViewInjector<T extends TutoEFragment> extends BaseTutoFragment$$ViewInjector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		super.inject(finder, target, source);
		View view;
		view = finder.findRequiredView(source, R.id.buttonGo, "method 'onGoButtonClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onGoButtonClick();
			}
		});
	}

	@Override
	public void reset(T target) {
		super.reset(target);
	}
}
