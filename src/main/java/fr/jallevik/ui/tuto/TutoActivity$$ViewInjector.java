/*
 * Binds TutoActivity's views and click handlers from the layout for ButterKnife. inject looks up
 * each required view by id and casts it into the activity's field. For the three buttons it
 * attaches a debounced listener that calls the matching handler, and reset nulls the fields again.
 * inject must run after the layout is set, since each lookup fails on a missing view.
 */
package fr.jallevik.ui.tuto;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.viewpagerindicator.CirclePageIndicator;

import fr.jallevik.R;

public class TutoActivity$$ViewInjector<T extends TutoActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description names the field in the error raised when the id is missing from
        // the layout.
        view = finder.findRequiredView(source, R.id.tutoViewPager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.tutoViewPager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.pageIndicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.pageIndicator, "field 'indicator'");
        view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'onLoginButtonClick'");
        target.loginButton = finder.castView(view, R.id.loginButton, "field 'loginButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onLoginButtonClick();
            }
        });
        view = finder.findRequiredView(source, R.id.signupButton, "field 'signupButton' and method 'onSignupButtonClick'");
        target.signupButton = finder.castView(view, R.id.signupButton, "field 'signupButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onSignupButtonClick();
            }
        });
        // The close button has no field, so only its listener is set and reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.closeButton, "method 'onCloseButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onCloseButtonClick();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.mViewPager = null;
        target.indicator = null;
        target.loginButton = null;
        target.signupButton = null;
    }
}
