/*
 * Binds the seven views of one offer row into an OfferListAdapter.OfferItemViewHolder. inject
 * finds each required id in the row and casts it into the field named in its description string,
 * and reset nulls the same seven fields. The holder constructor calls injection only when isItem
 * is true, so holders created through getViewHolder keep all seven fields null.
 */
package fr.jallevik.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class OfferListAdapter$OfferItemViewHolder$$ViewInjector<T extends OfferListAdapter.OfferItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field if the row layout lacks the id, so
    // list_item_offer must contain all seven ids.
    view = finder.findRequiredView(source, R.id.companyLogo, "field 'companyLogo'");
    target.companyLogo = finder.castView(view, R.id.companyLogo, "field 'companyLogo'");
    view = finder.findRequiredView(source, R.id.jobTitle, "field 'jobTitle'");
    target.jobTitle = finder.castView(view, R.id.jobTitle, "field 'jobTitle'");
    view = finder.findRequiredView(source, R.id.jobCompany, "field 'jobCompany'");
    target.jobCompany = finder.castView(view, R.id.jobCompany, "field 'jobCompany'");
    view = finder.findRequiredView(source, R.id.jobPostedDate, "field 'jobPostedDate'");
    target.jobPostedDate = finder.castView(view, R.id.jobPostedDate, "field 'jobPostedDate'");
    view = finder.findRequiredView(source, R.id.bookmarkIcon, "field 'bookmarkIcon'");
    target.bookmarkIcon = finder.castView(view, R.id.bookmarkIcon, "field 'bookmarkIcon'");
    view = finder.findRequiredView(source, R.id.viewPagerItemOffer, "field 'viewPagerItemOffer'");
    target.viewPagerItemOffer = finder.castView(view, R.id.viewPagerItemOffer, "field 'viewPagerItemOffer'");
    view = finder.findRequiredView(source, R.id.listFooter, "field 'listFooter'");
    target.listFooter = finder.castView(view, R.id.listFooter, "field 'listFooter'");
  }

  @Override public void reset(T target) {
    target.companyLogo = null;
    target.jobTitle = null;
    target.jobCompany = null;
    target.jobPostedDate = null;
    target.bookmarkIcon = null;
    target.viewPagerItemOffer = null;
    target.listFooter = null;
  }
}
