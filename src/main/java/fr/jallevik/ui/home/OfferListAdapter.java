/*
 * Feeds a list of job offers into an UltimateRecyclerView. Each row shows the title, company and
 * city, the logo, the publication date with an optional distance from the user, and a bookmark
 * marker, all inside a ViewPager that starts on page 1. Settling a row on page 0 bookmarks its
 * offer, and settling on page 2 blacklists it through the OfferListener, with a confirmation
 * dialog only on the first blacklist ever. An entry whose company name equals FOOTER is drawn as a
 * spacer footerHeight tall. Every mutator changes offerList and then calls notifyDataSetChanged.
 */
package fr.jallevik.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import fr.jallevik.R;
import fr.jallevik.api.model.OfferBase;
import fr.jallevik.api.model.OfferResults;
import fr.jallevik.ui.ConfirmDialog;
import fr.jallevik.util.DistanceUtil;
import fr.jallevik.util.JamException;
import fr.jallevik.util.LogoListDownloader;
import fr.jallevik.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class OfferListAdapter extends UltimateViewAdapter<OfferListAdapter.OfferItemViewHolder> {

	public static final String TAG = OfferListAdapter.class.getSimpleName();

	private static final String DATE_FORMAT = "dd/MM/yyyy";

	private Context context;

	/**
	 * Layout height in pixels given to the footer row; it stays 0 until setFooterHeight is called.
	 */
	private int footerHeight;

	/**
	 * Stays null until setUserLatLng is called, and while it is null no distances are shown.
	 */
	private LatLng userLatLng;

	// listener being notified when offer is bookmarked or blacklisted
	private OfferListener offerListener;

	// static inner class implementing the ViewHolder design pattern & ButterKnife rules
	public static class OfferItemViewHolder extends UltimateRecyclerviewViewHolder {

		@InjectView(R.id.companyLogo)
		ImageView companyLogo;
		@InjectView(R.id.jobTitle)
		TextView jobTitle;
		@InjectView(R.id.jobCompany)
		TextView jobCompany;
		@InjectView(R.id.jobPostedDate)
		TextView jobPostedDate;
		@InjectView(R.id.bookmarkIcon)
		ImageView bookmarkIcon;
		@InjectView(R.id.viewPagerItemOffer)
		ViewPager viewPagerItemOffer;
		@InjectView(R.id.listFooter)
		LinearLayout listFooter;

		/**
		 * Root view of the row, which highlightView and lowlightView search for their backgrounds.
		 */
		public View mView;

		// The position the row was last bound to, -1 before its first binding.
		int shownPosition = -1;

		/**
		 * isItem is false for holders built by getViewHolder, which skip injection and keep their
		 * view fields null.
		 */
		public OfferItemViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				ButterKnife.inject(this, itemView);
			}

			mView = itemView;
		}

	}

	// VARIABLES USED FO FOOTER
	public String FOOTER = "footer";

	// Hosting Activity should implements this
	public interface OfferListener {
		void onBookmark(OfferResults offer);
		void onBlacklist(OfferResults offer, int position);
	}

	public OfferListAdapter(Context context, OfferListener listener) {
		this.context = context;
		offerListener = listener;
	}

	private List<OfferResults> offerList = new ArrayList<>();

	@Override
	public OfferItemViewHolder getViewHolder(View view) {
		return new OfferItemViewHolder(view, false);
	}

	@Override
	public OfferItemViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_offer, parent, false);
		OfferItemViewHolder vh = new OfferItemViewHolder(v, true);

		// Each row gets its own pager adapter. The pager width comes from the system display
		// metrics rather than the parent's width, so it spans the full screen.
		OfferPagerAdapter offerPagerAdapter = new OfferPagerAdapter();
		vh.viewPagerItemOffer.setAdapter(offerPagerAdapter);
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();

		vh.viewPagerItemOffer.getLayoutParams().width = displayMetrics.widthPixels;
		vh.viewPagerItemOffer.requestLayout();

		return vh;
	}

	/**
	 * No header is used: this returns null and generateHeaderId returns -1.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

	}

	@Override
	public void onBindViewHolder(final OfferItemViewHolder holder,
			final int position) {
		if ( ! (offerList == null || offerList.isEmpty())) {
			// Positions past the end of offerList are left unbound; with 5 offers, a position of 5
			// is skipped.
			if (position <= offerList.size() - 1) {
				final OfferResults offer = offerList.get(position);
				final String companyName = offer.getCompanyName();

				// A footer entry only changes listFooter; the row's other views keep whatever an
				// earlier binding left in them.
				if (companyName.equals(FOOTER)) {
					// set and show the footer
					holder.listFooter.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp;
					lp = holder.listFooter.getLayoutParams();
					lp.height = footerHeight;

				} else {

					// Hides the footer in case this recycled row was a footer before.
					holder.listFooter.setVisibility(View.GONE);

					holder.jobTitle.setText(offer.getTitle());

					String city = offer.getPlace().getCity();
					holder.jobCompany.setText(companyName + " - " + city);

					LogoListDownloader.getInstance().displayLogo(
							offer.getCompanyLogo(), holder.companyLogo);

					// The posted-date text is the localized "at" string, a space, then the
					// day/month/year of the publication date.
					DateTime dt = new DateTime(offer.getPublicationDate());

					final StringBuilder date = new StringBuilder();

					date.append(context.getString(R.string.at));
					date.append(" ");
					date.append(dt.toString(DATE_FORMAT));

					holder.jobPostedDate.setText(date.toString());

					// The distance is added only when both the offer's and the user's positions
					// are known; otherwise the date-only text set above stays.
					if (offer.getLatLng() != null && userLatLng != null) {
						String distance = DistanceUtil.getStringDistanceBetween(offer.getLatLng(), userLatLng);
						holder.jobPostedDate.setText(date.toString() + " " + context.getString(R.string.distance_at,distance));
					}
					// if the offer is bookmarked
					if (offer.isBookmarked()) {
						holder.bookmarkIcon.setVisibility(View.VISIBLE);
					} else {
						holder.bookmarkIcon.setVisibility(View.GONE);
					}

					// highlight the first offer of the list; a row recycled for another position
					// loses an earlier highlight
					if (position == 0) {
						highlightView(holder.mView);
					} else if (holder.shownPosition != position) {
						lowlightView(holder.mView);
					}
					// Recording the position lets a later rebind of the same position keep its
					// background. For example, a row highlighted at position 0 and recycled to
					// position 7 gets lowlighted, but a rebind at 7 leaves it unchanged.
					holder.shownPosition = position;

					// The offscreen limit of 2 keeps the side pages built. Resetting to page 1
					// puts a recycled row back in its centre before the new listener is attached,
					// so the reset does not go through that listener.
					holder.viewPagerItemOffer.setOffscreenPageLimit(2);
					holder.viewPagerItemOffer.setCurrentItem(1);
					// The listener is replaced on every binding so it captures this binding's
					// offer and position.
					holder.viewPagerItemOffer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						// Starts at 1 to match setCurrentItem(1), so a swipe that returns to the
						// centre triggers nothing.
						int currentPagePosition = 1;
						int currentState = ViewPager.SCROLL_STATE_IDLE;

						@Override
						public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int pagePosition) {
							currentPagePosition = pagePosition;
						}

						@Override
						public void onPageScrollStateChanged(int state) {
							currentState = state;
							action();
						}

						// Acts only when scrolling settles to idle, using the last page selected.
						// Page 1 does nothing, and each settle on page 0 bookmarks again.
						private void action() {
							// When the state is changed and it's not the swiping state
							if (currentState == ViewPager.SCROLL_STATE_IDLE) {
								switch (currentPagePosition) {
									case 0:
										if (offerListener != null) {
											offerListener.onBookmark(offer);
										}
										// notifyDataSetChanged rebinds the row, which shows the
										// bookmark icon and puts the pager back on page 1.
										setOfferBookmarked(position);
										break;
									case 2:
										((Activity)context).getPreferences(Context.MODE_PRIVATE);
										// The flag defaults to true and is saved as false before
										// the dialog shows, so the dialog appears only once, even
										// if it is cancelled.
										boolean isFirstLeftSwipe = PreferenceUtil.getPreferenceBoolean(context, "offerlist_left_swipe_first_use", true);

										if (isFirstLeftSwipe) { // If it's the first left swipe ever made
											// Show confirmation dialog
											PreferenceUtil.savePreference(context, "offerlist_left_swipe_first_use", false);
											ConfirmDialog dialog = new ConfirmDialog((Activity) context, new ConfirmDialog.ConfirmListener() {
												@Override
												public void onConfirm() {
													if (offerListener != null) {
														offerListener.onBlacklist(offer, position);
													}
												}
											}, R.string.confirm_blacklist );
											dialog.setCancelListener(new ConfirmDialog.CancelListener() {
												@Override
												public void onCancel() {
												}
											});
											dialog.show();
										} else { // If not
											if (offerListener != null) {
												// Removing the row is left to the listener, which
												// receives the position for that purpose.
												offerListener.onBlacklist(offer, position);
											}
										}

										break;
								}
							}
						}

					});
				}
			}
		}
	}

	/**
	 * Positions outside the list are ignored, such as the -1 of an offer that is not listed.
	 */
	public void setOfferBookmarked(int position) {
		if (position >= 0 && position < offerList.size()) {
			offerList.get(position).setIsBookmarked(true);
			notifyDataSetChanged();
		}
	}

	// Set the offer as already applied
	public void setOfferApplied(OfferBase offer) {
		// An id that is not in the list gives -1, which getPositionById has already logged, and
		// nothing is changed.
		int position = getPositionById(offer.getId());
		if (position >= 0) {
			setOfferApplied(position);
		}
	}

	/**
	 * Only the data flag is set. No change is notified, so a row already on screen shows it only
	 * after its next rebind.
	 */
	public void setOfferApplied(int position) {
		if (position >= 0) { // The offer was found
			// An out-of-range position is logged and reported to Crashlytics instead of being
			// thrown.
			try {
				offerList.get(position).setHasApplied(true);
			} catch (IndexOutOfBoundsException e) {
				Log.e(TAG, "Offer not found in list at position " + position, e);
				Crashlytics.logException(new JamException("Offer not found in list at position " + position, e));
			}
		}
	}

	@Override
	public int getAdapterItemCount() {
		// The count includes any footer entry, because it is stored in offerList like an offer.
		return offerList.size();
	}

	@Override
	public long generateHeaderId(int i) {
		return -1;
	}

	public void highlightView(View view) {
		if (view != null) {

			// Both layoutDetail and borderJob are optional in the row; whichever is missing is
			// skipped.
			View toHighlight = view.findViewById(R.id.layoutDetail);
			if (toHighlight != null) {
				toHighlight.setBackgroundColor(context.getResources().getColor(
						R.color.bg_purple_light));
			}

			toHighlight = view.findViewById(R.id.borderJob);
			if (toHighlight != null) {
				toHighlight.setBackgroundColor(context.getResources().getColor(
						R.color.bg_purple_light));
			}
		}
	}

	/**
	 * Resets the same two views that highlightView colours, turning them back to white.
	 */
	public void lowlightView(View view) {
		if (view != null) {
			View toHighlight = view.findViewById(R.id.layoutDetail);
			if (toHighlight != null) {
				toHighlight.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			}

			toHighlight = view.findViewById(R.id.borderJob);
			if (toHighlight != null) {
				toHighlight.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			}
		}
	}

	public void setList(List<OfferResults> newList) {
		// Copies the list, so later changes to the caller's list do not reach the adapter; a null
		// list throws from the ArrayList constructor.
		offerList = new ArrayList<>(newList);
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list without copying it, and redraws everything.
	 */
	public void add(OfferResults new_offer) {
		offerList.add(new_offer);
		notifyDataSetChanged();
	}

	public void addAll(List<OfferResults> newList) {
		offerList.addAll(newList);
		notifyDataSetChanged();
	}

	public void setFooterHeight(int height) {
		footerHeight = height;
	}

	public void setUserLatLng(LatLng latLng) {
		userLatLng = latLng;
	}

	/**
	 * The position must be in range, or List.remove throws IndexOutOfBoundsException. Later items
	 * shift down by one, and the rebind triggered here gives their swipe listeners the new
	 * positions.
	 */
	public void removeItem(int position) {
		offerList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Linear search that returns the first matching index. For ids [4, 9, 9], asking for 9 gives
	 * 1; asking for 5 ends the loop at i == 3, the list size, so the method logs and returns -1.
	 */
	public int getPositionById(int offerId) {
		int i = 0;
		for (i = 0; i < offerList.size(); i++) {
			if (offerId == offerList.get(i).getId()) {
				break;
			}
		}
		if (i == offerList.size()){ // Offer not found
			Log.e(TAG,"Offer "+ offerId+" not found in list");
			Crashlytics.logException(new JamException("Offer "+ offerId+" not found in list"));
			return -1;
		}

		return i;
	}
}
