/*
 * Binds the logged-out drawer's login and signup rows into the fragment, after the parent injector
 * has bound the shared drawer views. inject looks up six views by id in source and casts each into
 * its field. It also gives the two row containers debounced click listeners that call
 * onMenuLoginClick and onMenuSignupClick. reset clears the parent's fields first, then these six,
 * so the fragment keeps no views once they are torn down.
 */
package fr.jallevik.ui.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class NavigationDrawerLoggedOutFragment$$ViewInjector<T extends NavigationDrawerLoggedOutFragment> extends NavigationDrawerFragment$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      // The parent runs first so its fields are bound before these; any required view absent from
      // source stops injection with an error quoting the description string.
      super.inject(finder, target, source);

      View view;
      view = finder.findRequiredView(source, R.id.iconLogin, "field 'iconLogin'");
      target.iconLogin = finder.castView(view, R.id.iconLogin, "field 'iconLogin'");
      view = finder.findRequiredView(source, R.id.labelLogin, "field 'labelLogin'");
      target.labelLogin = finder.castView(view, R.id.labelLogin, "field 'labelLogin'");
      // This one lookup feeds both the field and the click listener, which is why its description
      // names the method as well.
      view = finder.findRequiredView(source, R.id.itemLogin, "field 'itemLogin' and method 'onMenuLoginClick'");
      target.itemLogin = finder.castView(view, R.id.itemLogin, "field 'itemLogin'");
      // The listener captures the final target, so it always calls the fragment passed to this
      // inject call, and the debouncing base drops taps that arrive while a previous one is still
      // pending.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onMenuLoginClick();
        }
      });
      view = finder.findRequiredView(source, R.id.iconSignup, "field 'iconSignup'");
      target.iconSignup = finder.castView(view, R.id.iconSignup, "field 'iconSignup'");
      view = finder.findRequiredView(source, R.id.labelSignup, "field 'labelSignup'");
      target.labelSignup = finder.castView(view, R.id.labelSignup, "field 'labelSignup'");
      view = finder.findRequiredView(source, R.id.itemSignup, "field 'itemSignup' and method 'onMenuSignupClick'");
      target.itemSignup = finder.castView(view, R.id.itemSignup, "field 'itemSignup'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onMenuSignupClick();
        }
      });
    }

    @Override public void reset(T target) {
      super.reset(target);

      target.iconLogin = null;
      target.labelLogin = null;
      target.itemLogin = null;
      target.iconSignup = null;
      target.labelSignup = null;
      target.itemSignup = null;
    }
  }
