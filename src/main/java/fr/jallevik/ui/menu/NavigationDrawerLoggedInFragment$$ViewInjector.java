/*
 * Binds the views of the logged-in navigation drawer layout to the fields of
 * NavigationDrawerLoggedInFragment and wires the menu entries' clicks to its handler methods. The
 * parent injector runs first, then the bindings for this subclass. inject must run after the
 * layout exists, because every lookup is required and fails if an id is absent. reset undoes the
 * field bindings after the parent's reset, so the fragment's own code must tolerate these fields
 * being null once it has run.
 */
package fr.jallevik.ui.menu;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

/**
 * T is bounded by the fragment type so that the field assignments and handler calls below compile
 * against its package-visible members.
 */
public class NavigationDrawerLoggedInFragment$$ViewInjector<T extends NavigationDrawerLoggedInFragment> extends NavigationDrawerFragment$$ViewInjector<T> {
  /**
   * finder looks up each id inside source. findRequiredView fails with the quoted description when
   * the id is missing. castView converts the view to the declared field type and fails if the
   * layout element has a different type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Inherited views are bound before this subclass's views, so the parent's fields are already
    // set when these handlers can first fire.
    super.inject(finder, target, source);

    // One local is reused for every lookup, because each view is only needed long enough to assign
    // it and, for clickable entries, to attach a listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.iconOffers, "field 'iconOffers'");
    target.iconOffers = finder.castView(view, R.id.iconOffers, "field 'iconOffers'");
    view = (View) finder.findRequiredView(source, R.id.labelOffers, "field 'labelOffers'");
    target.labelOffers = finder.castView(view, R.id.labelOffers, "field 'labelOffers'");
    // The description names both the field and the handler because this view is stored and also
    // receives a click listener.
    view = (View) finder.findRequiredView(source, R.id.itemOffers, "field 'itemOffers' and method 'onMenuOffersClick'");
    target.itemOffers = finder.castView(view, R.id.itemOffers, "field 'itemOffers'");
    // ButterKnife's debouncing listener ignores repeated clicks that arrive in quick succession,
    // so one double tap opens the offers screen once. The View argument is not used.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMenuOffersClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.iconApplications, "field 'iconApplications'");
    target.iconApplications = finder.castView(view, R.id.iconApplications, "field 'iconApplications'");
    view = (View) finder.findRequiredView(source, R.id.labelApplications, "field 'labelApplications'");
    target.labelApplications = finder.castView(view, R.id.labelApplications, "field 'labelApplications'");
    view = (View) finder.findRequiredView(source, R.id.itemApplications, "field 'itemApplications' and method 'onMenuApplicationsClick'");
    target.itemApplications = finder.castView(view, R.id.itemApplications, "field 'itemApplications'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMenuApplicationsClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.iconProfile, "field 'iconProfile'");
    target.iconProfile = finder.castView(view, R.id.iconProfile, "field 'iconProfile'");
    view = (View) finder.findRequiredView(source, R.id.labelProfile, "field 'labelProfile'");
    target.labelProfile = finder.castView(view, R.id.labelProfile, "field 'labelProfile'");
    view = (View) finder.findRequiredView(source, R.id.itemProfile, "field 'itemProfile' and method 'onMenuProfileClick'");
    target.itemProfile = finder.castView(view, R.id.itemProfile, "field 'itemProfile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMenuProfileClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.iconCriterias, "field 'iconCriterias'");
    target.iconCriterias = finder.castView(view, R.id.iconCriterias, "field 'iconCriterias'");
    view = (View) finder.findRequiredView(source, R.id.labelCriterias, "field 'labelCriterias'");
    target.labelCriterias = finder.castView(view, R.id.labelCriterias, "field 'labelCriterias'");
    view = (View) finder.findRequiredView(source, R.id.itemCriterias, "field 'itemCriterias' and method 'onMenuCriteriasClick'");
    target.itemCriterias = finder.castView(view, R.id.itemCriterias, "field 'itemCriterias'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMenuCriteriasClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.iconAccount, "field 'iconAccount'");
    target.iconAccount = finder.castView(view, R.id.iconAccount, "field 'iconAccount'");
    view = (View) finder.findRequiredView(source, R.id.labelAccount, "field 'labelAccount'");
    target.labelAccount = finder.castView(view, R.id.labelAccount, "field 'labelAccount'");
    view = (View) finder.findRequiredView(source, R.id.itemAccount, "field 'itemAccount' and method 'onMenuAccountClick'");
    target.itemAccount = finder.castView(view, R.id.itemAccount, "field 'itemAccount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMenuAccountClick();
        }
      });
    // subLayoutAccount only gets a field and no listener; its visibility is driven by the account,
    // offers, applications, profile and criteria handlers.
    view = (View) finder.findRequiredView(source, R.id.subLayoutAccount, "field 'subLayoutAccount'");
    target.subLayoutAccount = finder.castView(view, R.id.subLayoutAccount, "field 'subLayoutAccount'");
    // The settings, alerts and logout entries sit inside subLayoutAccount and are bound to fields
    // and to click handlers.
    view = (View) finder.findRequiredView(source, R.id.itemSettings, "field 'itemSettings' and method 'onMenuSettingsClick'");
    target.itemSettings = finder.castView(view, R.id.itemSettings, "field 'itemSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMenuSettingsClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.itemAlerts, "field 'itemAlerts' and method 'onMenuAlertsClick'");
    target.itemAlerts = finder.castView(view, R.id.itemAlerts, "field 'itemAlerts'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMenuAlertsClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.itemLogout, "field 'itemLogout' and method 'onMenuLogoutClick'");
    target.itemLogout = finder.castView(view, R.id.itemLogout, "field 'itemLogout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMenuLogoutClick();
        }
      });
    // arrowAccount is bound last; it is only rotated by the fragment and has no click handler of
    // its own.
    view = (View) finder.findRequiredView(source, R.id.arrowAccount, "field 'arrowAccount'");
    target.arrowAccount = finder.castView(view, R.id.arrowAccount, "field 'arrowAccount'");
  }

  /**
   * Clears all twenty fields assigned in inject, after the parent's reset. The listeners stay
   * attached to the views themselves. Only the fragment's references are dropped, which is why
   * setSelectedFragment null-checks some of these fields.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.iconOffers = null;
    target.labelOffers = null;
    target.itemOffers = null;
    target.iconApplications = null;
    target.labelApplications = null;
    target.itemApplications = null;
    target.iconProfile = null;
    target.labelProfile = null;
    target.itemProfile = null;
    target.iconCriterias = null;
    target.labelCriterias = null;
    target.itemCriterias = null;
    target.iconAccount = null;
    target.labelAccount = null;
    target.itemAccount = null;
    target.subLayoutAccount = null;
    target.itemSettings = null;
    target.itemAlerts = null;
    target.itemLogout = null;
    target.arrowAccount = null;
  }
}
