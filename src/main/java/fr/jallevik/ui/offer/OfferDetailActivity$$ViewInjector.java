/*
 * Connects the offer detail layout to an OfferDetailActivity. inject finds 23 views by id and
 * stores each, cast, in the matching activity field. It then attaches debounced click listeners to
 * five more views (share, blacklist, bookmark, map and report abuse) that call the matching
 * activity methods. Unlike the drawer injector it implements ButterKnife.Injector directly, so no
 * parent binding runs first. Every lookup is required, so the layout must contain all 28 ids, or
 * injection fails at the first absent one with the quoted field or method description. reset
 * undoes only the field assignments.
 */
package fr.jallevik.ui.offer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;
import fr.jallevik.ui.JalleVikToolbar;

public class OfferDetailActivity$$ViewInjector<T extends OfferDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * Fields are assigned one at a time in this order, so an exception partway through leaves the
     * earlier fields set and the later ones still null.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.layoutMap, "field 'layoutMap'");
      // castView casts to the field's declared type; a view of another class fails with the same
      // description text, naming the field.
      target.layoutMap = finder.castView(view, R.id.layoutMap, "field 'layoutMap'");
      view = finder.findRequiredView(source, R.id.flipperPictures, "field 'flipperPictures'");
      target.flipperPictures = finder.castView(view, R.id.flipperPictures, "field 'flipperPictures'");
      view = finder.findRequiredView(source, R.id.companyLogo, "field 'companyLogo'");
      target.companyLogo = finder.castView(view, R.id.companyLogo, "field 'companyLogo'");
      view = finder.findRequiredView(source, R.id.offerTitle, "field 'offerTitle'");
      target.offerTitle = finder.castView(view, R.id.offerTitle, "field 'offerTitle'");
      view = finder.findRequiredView(source, R.id.companyName, "field 'companyName'");
      target.companyName = finder.castView(view, R.id.companyName, "field 'companyName'");
      view = finder.findRequiredView(source, R.id.icTie, "field 'icTie'");
      target.icTie = finder.castView(view, R.id.icTie, "field 'icTie'");
      view = finder.findRequiredView(source, R.id.offerIndustry, "field 'offerIndustry'");
      target.offerIndustry = finder.castView(view, R.id.offerIndustry, "field 'offerIndustry'");
      view = finder.findRequiredView(source, R.id.offerContractType, "field 'offerContractType'");
      target.offerContractType = finder.castView(view, R.id.offerContractType, "field 'offerContractType'");
      view = finder.findRequiredView(source, R.id.offerWorkingTime, "field 'offerWorkingTime'");
      target.offerWorkingTime = finder.castView(view, R.id.offerWorkingTime, "field 'offerWorkingTime'");
      view = finder.findRequiredView(source, R.id.offerSalary, "field 'offerSalary'");
      target.offerSalary = finder.castView(view, R.id.offerSalary, "field 'offerSalary'");
      view = finder.findRequiredView(source, R.id.icTarget, "field 'icTarget'");
      target.icTarget = finder.castView(view, R.id.icTarget, "field 'icTarget'");
      view = finder.findRequiredView(source, R.id.offerEducationDegree, "field 'offerEducationDegree'");
      target.offerEducationDegree = finder.castView(view, R.id.offerEducationDegree, "field 'offerEducationDegree'");
      view = finder.findRequiredView(source, R.id.offerExperience, "field 'offerExperience'");
      target.offerExperience = finder.castView(view, R.id.offerExperience, "field 'offerExperience'");
      view = finder.findRequiredView(source, R.id.offerDescription, "field 'offerDescription'");
      target.offerDescription = finder.castView(view, R.id.offerDescription, "field 'offerDescription'");
      view = finder.findRequiredView(source, R.id.targetedProfile, "field 'targetedProfile'");
      target.targetedProfile = finder.castView(view, R.id.targetedProfile, "field 'targetedProfile'");
      view = finder.findRequiredView(source, R.id.companyDescription, "field 'companyDescription'");
      target.companyDescription = finder.castView(view, R.id.companyDescription, "field 'companyDescription'");
      view = finder.findRequiredView(source, R.id.layoutDetails, "field 'layoutDetails'");
      target.layoutDetails = finder.castView(view, R.id.layoutDetails, "field 'layoutDetails'");
      view = finder.findRequiredView(source, R.id.scrollLayout, "field 'scrollLayout'");
      target.scrollLayout = finder.castView(view, R.id.scrollLayout, "field 'scrollLayout'");
      view = finder.findRequiredView(source, R.id.viewPagerOffer, "field 'viewPagerOffer'");
      target.viewPagerOffer = finder.castView(view, R.id.viewPagerOffer, "field 'viewPagerOffer'");
      view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
      target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
      view = finder.findRequiredView(source, R.id.offerDetailScrollView, "field 'offerDetailScrollView'");
      target.offerDetailScrollView = finder.castView(view, R.id.offerDetailScrollView, "field 'offerDetailScrollView'");
      view = finder.findRequiredView(source, R.id.layoutCompany, "field 'layoutCompany'");
      target.layoutCompany = finder.castView(view, R.id.layoutCompany, "field 'layoutCompany'");
      view = finder.findRequiredView(source, R.id.bottomToolbar, "field 'bottomToolbar'");
      target.bottomToolbar = finder.castView(view, R.id.bottomToolbar, "field 'bottomToolbar'");
      // The remaining five views are fetched only to attach listeners. The reused local is never
      // stored, so the activity keeps no field for them.
      view = finder.findRequiredView(source, R.id.shareIcon, "method 'onShareIconClick'");
      // Each listener captures the final target and calls that activity instance. The debouncing
      // base class drops taps that arrive while a previous one is still pending, so a quick double
      // tap runs the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onShareIconClick();
        }
      });
      view = finder.findRequiredView(source, R.id.blacklistIcon, "method 'onBlacklistIconClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBlacklistIconClick();
        }
      });
      view = finder.findRequiredView(source, R.id.bookmarkIcon, "method 'onBookmarkIconClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBookmarkIconClick();
        }
      });
      view = finder.findRequiredView(source, R.id.mapIcon, "method 'onMapIconClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onMapIconClick();
        }
      });
      // Report abuse follows the same pattern as the icons above. It is the last required id, so
      // it is the last point where a missing view can fail injection.
      view = finder.findRequiredView(source, R.id.linkReportAbuse, "method 'onReportAbuseClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onReportAbuseClick();
        }
      });
    }

    /**
     * Clears only the 23 stored fields, with no parent to call. The five click listeners set in
     * inject stay attached to their views and still reference target.
     */
    @Override public void reset(T target) {
      target.layoutMap = null;
      target.flipperPictures = null;
      target.companyLogo = null;
      target.offerTitle = null;
      target.companyName = null;
      target.icTie = null;
      target.offerIndustry = null;
      target.offerContractType = null;
      target.offerWorkingTime = null;
      target.offerSalary = null;
      target.icTarget = null;
      target.offerEducationDegree = null;
      target.offerExperience = null;
      target.offerDescription = null;
      target.targetedProfile = null;
      target.companyDescription = null;
      target.layoutDetails = null;
      target.scrollLayout = null;
      target.viewPagerOffer = null;
      target.toolbar = null;
      target.offerDetailScrollView = null;
      target.layoutCompany = null;
      target.bottomToolbar = null;
    }
  }
