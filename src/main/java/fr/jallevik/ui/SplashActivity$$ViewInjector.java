/*
 * Fills the splash activity's splashscreen image field from the view with that id, failing with an
 * error naming the field if it is absent. reset sets the field back to null.
 */
package fr.jallevik.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class SplashActivity$$ViewInjector<T extends SplashActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splashscreen, "field 'splashscreen'");
    target.splashscreen = finder.castView(view, R.id.splashscreen, "field 'splashscreen'");
  }

  @Override public void reset(T target) {
    target.splashscreen = null;
  }
}
