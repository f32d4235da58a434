/*
 * Shows one job offer in full and lets the user bookmark, blacklist, apply to, share or report it,
 * then moves on to the next offer in a list passed by the caller. onCreate reads the offer id,
 * list and mode from the intent and asks the presenter for the offer. The presenter answers
 * through the on...Received callbacks, which fill the views and ask for the company, working time,
 * contract type, industry and education degree by id. Swipes on a three-page pager, or clicks on
 * the bottom icons, drive bookmarking and blacklisting. Apply, blacklist and "already applied"
 * outcomes end in displayAnOtherOffer, which restarts this activity on the next id and finishes
 * the current one.
 */
package fr.jallevik.ui.offer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.ContractType;
import fr.jallevik.api.model.EducationDegree;
import fr.jallevik.api.model.Industry;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.api.model.WorkingTime;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.OnOfferApplied;
import fr.jallevik.bus.OnOfferBookmarked;
import fr.jallevik.data.OfferDataLayer;
import fr.jallevik.ui.BaseActionBarActivity;
import fr.jallevik.ui.ConfirmDialog;
import fr.jallevik.ui.InfoDialog;
import fr.jallevik.ui.JalleVikToolbar;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.WorkaroundMapFragment;
import fr.jallevik.ui.application.ApplyDialog;
import fr.jallevik.ui.home.OfferPagerAdapter;
import fr.jallevik.ui.offer.distance.OfferDistanceFragment;
import fr.jallevik.util.JamFileUtil;
import fr.jallevik.util.PreferenceUtil;
import fr.jallevik.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import retrofit.RetrofitError;

@RequiresPresenter(OfferDetailPresenter.class)
public class OfferDetailActivity extends BaseActionBarActivity<OfferDetailPresenter>
		implements ApplyDialog.ApplyDialogListener {

	public static final String TAG = OfferDetailActivity.class.getSimpleName();

	/**
	 * Map zoom used when centring on the offer's location in populateView.
	 */
	private static final int ZOOM_LEVEL = 13;

	public static final String PARAM_OFFER_ID = "OFFER_ID";
	public static final String PARAM_OFFERS_ID = "OFFERS_ID";

	/**
	 * Intent extra that picks one of the MODE_ values below, read once in onCreate and checked
	 * again in finish and in the pager's blacklist branch.
	 */
	public static final String PARAM_MODE = "MODE";
	public static final int MODE_STANDARD = 0;
	public static final int MODE_BOOKMARKED = 1;
	public static final int MODE_APPLIED = 2;
	public static final int MODE_NOTIFICATION = 3;

	public static final String PARAM_BOOKMARK_ID = "BOOKMARK_ID";
	/**
	 * Only read from the intent in MODE_BOOKMARKED; it is the id passed to requestDeleteBookmark
	 * when the user swipes the offer away.
	 */
	private int bookmarkId;

	private OfferDetails offer;

	private int offerId = 0;
	private int nextOfferId = 0;
	/**
	 * Set by the first matching offer response so later responses for the same id are ignored and
	 * the view is populated once.
	 */
	private boolean offerReceived = false;
	/**
	 * Ids taken from the offer's linked resources; each matching callback compares the incoming
	 * object's id against these so that responses for another offer are dropped.
	 */
	private Integer companyId = 0;
	private Integer workingTimeId = 0;
	private Integer contractTypeId = 0;
	private Integer industryId = 0;
	private Integer educationDegreeId = 0;
	/**
	 * Held here but not read.
	 */
	private boolean isMapVisible = false;

	private ApplyDialog applyDialog;
	private AlertDialog chooseApplyOrNotDialog;

	@InjectView(R.id.offerDetailScrollView)
	ScrollView offerDetailScrollView;
	@InjectView(R.id.scrollLayout)
	LinearLayout scrollLayout;
	@InjectView(R.id.layoutDetails)
	LinearLayout layoutDetails;
	@InjectView(R.id.layoutMap)
	LinearLayout layoutMap;
	@InjectView(R.id.layoutCompany)
	LinearLayout layoutCompany;
	@InjectView(R.id.offerTitle)
	TextView offerTitle;
	@InjectView(R.id.offerSalary)
	TextView offerSalary;
	@InjectView(R.id.offerExperience)
	TextView offerExperience;
	@InjectView(R.id.offerDescription)
	TextView offerDescription;
	@InjectView(R.id.targetedProfile)
	TextView targetedProfile;
	@InjectView(R.id.companyName)
	TextView companyName;
	@InjectView(R.id.companyDescription)
	TextView companyDescription;
	@InjectView(R.id.companyLogo)
	ImageView companyLogo;
	@InjectView(R.id.offerWorkingTime)
	TextView offerWorkingTime;
	@InjectView(R.id.offerContractType)
	TextView offerContractType;
	@InjectView(R.id.offerIndustry)
	TextView offerIndustry;
	@InjectView(R.id.offerEducationDegree)
	TextView offerEducationDegree;
	@InjectView(R.id.bottomToolbar)
	LinearLayout bottomToolbar;
	@InjectView(R.id.icTie)
	ImageView icTie;
	@InjectView(R.id.icTarget)
	ImageView icTarget;
	@InjectView(R.id.toolbar)
	JalleVikToolbar toolbar;
	@InjectView(R.id.flipperPictures)
	ViewFlipper flipperPictures;
	@InjectView(R.id.viewPagerOffer)
	ViewPager viewPagerOffer;

	private GoogleMap googleMap;

	private int mode;

	/**
	 * Ordered offer ids from the caller; getNextOfferId walks it cyclically to pick the offer
	 * shown after this one.
	 */
	private ArrayList<Integer> offersId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_detail);
		ButterKnife.inject(this);
		BusProvider.getInstance().register(this);
		flipperPictures.setVisibility(View.GONE);
		// The picture flipper starts hidden and the map shown, whatever the offer holds.
		layoutMap.setVisibility(View.VISIBLE);

		if (toolbar != null){
			setSupportActionBar(this.toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			toolbar.setModeHome();
			findViewById(R.id.editCriteriasTextView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openSearchSettingsFragment();
				}
			});
		}

		// An id of 0 is the default when the extra is missing and means nothing is requested, so
		// the progress indicator is not started either.
		this.offerId = getIntent().getIntExtra(PARAM_OFFER_ID, 0);
		this.offersId = getIntent().getIntegerArrayListExtra(PARAM_OFFERS_ID);

		if (this.offerId != 0) {
			startProgress();
			// The view is tracked as soon as the request is sent, before the offer is known to
			// exist.
			JalleVikApplication.getTracker().trackOfferView(this.offerId);
			getPresenter().requestOffer(this.offerId);
		}

		if (googleMap == null) {
			WorkaroundMapFragment workaroundMapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			googleMap = workaroundMapFragment.getMap();

			// All map gestures are turned off and then zoom alone is turned back on, so the map
			// can be zoomed but not panned or rotated.
			googleMap.getUiSettings().setAllGesturesEnabled(false);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);

			workaroundMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
				@Override
				public void onTouch() {
					// Stops the enclosing ScrollView from taking over touch events while the user
					// is touching the map, so a pinch on the map is not turned into a scroll.
					offerDetailScrollView.requestDisallowInterceptTouchEvent(true);
				}
			});

			// Init GoogleMap
			MapsInitializer.initialize(this);
		}

		mode = getIntent().getIntExtra(PARAM_MODE, MODE_STANDARD);
		// Offers the user already applied to get no bottom toolbar and no pager, which removes the
		// bookmark, blacklist and swipe actions.
		if(mode == MODE_APPLIED) {
			bottomToolbar.setVisibility(View.GONE);
			viewPagerOffer.setVisibility(View.GONE);
		} else {
			initSliders();
			if(mode == MODE_BOOKMARKED) {
				bookmarkId = getIntent().getIntExtra(PARAM_BOOKMARK_ID, 0);
			}
		}

		initDialog();
	}

	private void initSliders() {
		// Three pages, with the offer on the middle one (index 1): swiping to page 0 bookmarks,
		// swiping to page 2 blacklists or deletes the bookmark. Keeping two pages offscreen keeps
		// both side pages built while the middle one is shown.
		OfferPagerAdapter adapter = new OfferPagerAdapter();
		this.viewPagerOffer.setAdapter(adapter);
		this.viewPagerOffer.setOffscreenPageLimit(2);
		this.viewPagerOffer.setCurrentItem(1);

		this.viewPagerOffer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Tracks the last selected page and scroll state. Actions run only once scrolling is
			// idle, so a swipe is handled when it settles rather than while the finger moves.
			int currentPagePosition = 1;
			int currentState = ViewPager.SCROLL_STATE_IDLE;

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pagePosition) {
				this.currentPagePosition = pagePosition;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				this.currentState = state;
				action();
			}

			private void action() {
				if (this.currentState == ViewPager.SCROLL_STATE_IDLE) {
					switch (this.currentPagePosition) {
						case 0:
							// The pager is snapped back to the middle page first, so the same
							// swipe can be made again.
							viewPagerOffer.setCurrentItem(1);
							// The apply-now-or-later dialog opens on every bookmark swipe, but the
							// bookmark request is sent only if the offer is not already
							// bookmarked.
							// Nothing is bookmarked before the offer has arrived.
							if(offer != null) {
								onOfferBookmarked();
								if(!offer.isBookmarked()) {
									BusProvider.getInstance().post(new OnOfferBookmarked(offerId));
									getPresenter().requestBookmarkOffer(offerId);
								}
							}
							break;
						case 2:
							viewPagerOffer.setCurrentItem(1);
							// In bookmarked mode the right-hand swipe removes the bookmark instead
							// of blacklisting; onBookmarkDelete then closes the screen.
							if(mode == MODE_BOOKMARKED) {
								getPresenter().requestDeleteBookmark(bookmarkId);
							} else {
								boolean showDlg;
								// The blacklist icon and a manual swipe each have their own
								// first-use preference. Whichever path is taken reads its flag
								// (true by default) and then stores false, so the confirmation is
								// shown only the first time on that path. The flag is stored
								// before the user answers, so cancelling that first dialog does
								// not bring it back.
								if(blacklistButtonClicked) {
									blacklistButtonClicked = false;
									showDlg = PreferenceUtil.getPreferenceBoolean(OfferDetailActivity.this,
											"blacklist_btn_first_use", true);
									PreferenceUtil.savePreference(OfferDetailActivity.this,
											"blacklist_btn_first_use", false);
								} else {
									showDlg = PreferenceUtil.getPreferenceBoolean(OfferDetailActivity.this,
											"left_swipe_first_use", true);
									PreferenceUtil.savePreference(OfferDetailActivity.this,
											"left_swipe_first_use", false);
								}
								if (showDlg) {
									// Blacklisting waits for confirmation only on first use.
									// Otherwise the request goes straight to the presenter, and
									// onOfferBlacklisted moves on to the next offer.
									ConfirmDialog confirmDialog = new ConfirmDialog(OfferDetailActivity.this, new ConfirmDialog.ConfirmListener() {
										@Override
										public void onConfirm() {
											getPresenter().requestBlacklistOffer(offerId);
										}
									}, R.string.confirm_blacklist);
									confirmDialog.show();
								} else {
									getPresenter().requestBlacklistOffer(offerId);
								}
							}
							break;
					}
				}
			}
		});
	}

	/**
	 * Builds the apply-now-or-later dialog once per activity; it is shown by onOfferBookmarked
	 * after each bookmark swipe.
	 */
	private void initDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_apply_now_or_later, null);
		// The buttons are given null listeners here and real ones in onShow. getButton only
		// returns the buttons once the dialog is shown, and a listener set directly on the button
		// replaces the builder's handler, which would otherwise dismiss the dialog on every click.
		this.chooseApplyOrNotDialog = new AlertDialog.Builder(this).setPositiveButton(R.string.now, null).
				setNegativeButton(R.string.later, null).setView(view).create();
		this.chooseApplyOrNotDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				Button positiveButton = chooseApplyOrNotDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Standard offers open the in-app apply dialog, and moving on waits until
						// that dialog is dismissed. Redirection offers send a request to the
						// presenter instead, whose result comes back through onApplyComplete or
						// onServerError. An offer of any other type gets neither, and the chooser
						// dialog is just closed.
						if (!offer.isHasApplied()) {
							if (offer.isTypeStandard()) {
								applyDialog = new ApplyDialog(OfferDetailActivity.this, offer, OfferDetailActivity.this);
								applyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialogInterface) {
										displayAnOtherOffer();
									}
								});
								applyDialog.show();
							} else if (offer.isTypeRedirection()) {
								startProgress();
								getPresenter().requestRedirectionApply(offer.getId());
							}
						} else {
							onAlreadyApplied();
						}
						chooseApplyOrNotDialog.dismiss();
					}
				});
				Button negativeButton = chooseApplyOrNotDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// "Later" goes straight to the next offer without applying.
						displayAnOtherOffer();
					}
				});
			}
		});
	}

	/**
	 * The camera is moved to a point shifted north of the offer, not the offer itself. For a
	 * latitude of 48.850 the camera centres on 48.855, so the marker sits below the centre of the
	 * map.
	 */
	protected void moveTo(final LatLng latLng, final int zoom) {
		moveTo(CameraUpdateFactory.newLatLngZoom(offset(latLng, zoom), zoom));
	}

	/**
	 * Camera moves are skipped when no map was obtained.
	 */
	protected void moveTo(final CameraUpdate cameraUpdate) {
		if (googleMap != null) {
			googleMap.animateCamera(cameraUpdate);
		}
	}

	private LatLng offset(final LatLng latLng, final int zoom) {
		// Fixed latitude shift, whatever the zoom
		return new LatLng(latLng.latitude + 0.005, latLng.longitude);
	}

	// ----------------------------------------------------------------------
	// ACTIONS
	// ----------------------------------------------------------------------
	private void openSearchSettingsFragment() {
		// Opens the main screen on its search-preferences page and closes this one; finish still
		// applies its notification-mode handling.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("fragment", "SearchPreferencesFragment");
		startActivity(intent);
		finish();
	}


	// ----------------------------------------------------------------------
	// VIEW
	// ----------------------------------------------------------------------
	public void onOfferReceived(OfferDetails offer) {
		// Besides the current offer, the presenter is also asked for the next offer in the list.
		// Its response carries another id and is filtered out here, as are repeats once
		// offerReceived is set.
		if(offer != null && this.offerId == offer.getId() && !this.offerReceived){
			this.offerReceived = true;
			this.offer = offer;
			stopProgress();
			populateView();
			// Each linked resource is requested only when an integer id can be read from its self
			// URL; each stored id is the one its callback later matches against.
			if (offer.getCompany().getIntIdFromSelfUrl() != null) {
				companyId = offer.getCompany().getIntIdFromSelfUrl();
				getPresenter().requestCompany(companyId);
			}

			if (offer.getWorkingTime().getIntIdFromSelfUrl() != null) {
				workingTimeId = offer.getWorkingTime().getIntIdFromSelfUrl();
				getPresenter().requestWorkingTime(workingTimeId);
			}

			if (offer.getContractType().getIntIdFromSelfUrl() != null) {
				contractTypeId = offer.getContractType().getIntIdFromSelfUrl();
				getPresenter().requestContractType(contractTypeId);
			}

			if (offer.getIndustry().getIntIdFromSelfUrl() != null) {
				industryId = offer.getIndustry().getIntIdFromSelfUrl();
				getPresenter().requestIndustry(industryId);
			}

			if (offer.getEducationDegree().getIntIdFromSelfUrl() != null) {
				educationDegreeId = offer.getEducationDegree().getIntIdFromSelfUrl();
				getPresenter().requestEducationDegree(educationDegreeId);
			}

			// After a 100 ms delay on this thread's looper, the next offer in the list is
			// requested. Its response does not match offerId, so onOfferReceived ignores it. The
			// presenter check covers the case where the activity no longer has one when the delay
			// ends.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					nextOfferId = getNextOfferId();
					if(nextOfferId != 0) {
						OfferDetailPresenter presenter = OfferDetailActivity.this.getPresenter();
						if(presenter != null) {
							presenter.requestOffer(nextOfferId);
						}
					}
				}
			}, 100);
		}
	}

	public void onCompanyReceived(Company company) {
		if(company != null && this.companyId == company.getId()) {
			// The offer's company is replaced with the fully loaded one, so sharing and later
			// reads see its name.
			this.offer.setCompany(company);

			// Replaces the city-only text set by populateView with "company - city".
			companyName.setText(company.getName() + " - " + offer.getPlace().getCity());


			String descriptionStr = company.getDescription();
			// The company block is made visible only when there is a non-empty description, with
			// each "<br>" turned into a line break.
			if (descriptionStr != null && !descriptionStr.isEmpty()) {
				descriptionStr = descriptionStr.replace("<br>", "\n");
				this.companyDescription.setText(descriptionStr);
				this.layoutCompany.setVisibility(View.VISIBLE);
			}
			// The logo reference is first resolved to a download URL, then loaded into the image
			// view.
			JamFileUtil.getDownloadLink(company.getLogo(), new JamFileUtil.Callback() {
				@Override
				public void success(String url) {
					UiUtil.displayPicture(OfferDetailActivity.this, url, companyLogo);
				}

				@Override
				public void failure() {
					// The view is left as it is.
				}
			});
		}
	}

	public void onWorkingTimeReceived(WorkingTime workingTime) {
		if (workingTime != null && this.workingTimeId == workingTime.getId()) {
			this.offerWorkingTime.setText(workingTime.getName());
		}
	}

	public void onContractTypeReceived(ContractType contractType) {
		if (contractType != null && this.contractTypeId == contractType.getId()) {
			this.offerContractType.setText(contractType.getName());
		}
	}

	public void onIndustryReceived(Industry industry) {
		if (industry != null && this.industryId == industry.getId()) {
			this.offerIndustry.setText(industry.getName());
		}
	}

	public void onEducationDegreeReceived(EducationDegree educationDegree) {
		if (educationDegree != null && this.educationDegreeId == educationDegree.getId()) {
			this.offerEducationDegree.setText(educationDegree.getName());
		}
	}

	private void populateView() {
		// The distance fragment is given the offer's location only when the offer has one; the
		// same check gates the map marker and camera move below.
		OfferDistanceFragment distancefragment = (OfferDistanceFragment) getSupportFragmentManager().findFragmentById(R.id.distanceFragment);
		LatLng offerLocation = offer.getLatLng();
		if (offerLocation != null) {
			distancefragment.setOfferLatLng(offerLocation);
		}

		this.offerTitle.setText(offer.getTitle());

		String descriptionStr = offer.getDescription();
		if (descriptionStr != null && !descriptionStr.isEmpty()) {
			descriptionStr = descriptionStr.replace("<br>", "\n");
			this.offerDescription.setText(descriptionStr);
		}

		descriptionStr = offer.getProfile();
		if (descriptionStr != null && !descriptionStr.isEmpty()) {
			descriptionStr = descriptionStr.replace("<br>", "\n");
			this.targetedProfile.setText(descriptionStr);
		}
		// The city stands alone here until onCompanyReceived prefixes it with the company name.
		this.companyName.setText(offer.getPlace().getCity());

		// Salary text depends on which bounds are positive. For min 30000 and max 40000 the
		// "from–to" string is used, for min 30000 and max 0 only the "from" string, and for min 0
		// the salary line is hidden whatever the max is.
		if (offer.getWageMin() > 0) {
			if (offer.getWageMax() > 0) {
				this.offerSalary.setText(getString(R.string.wage_from_to, offer.getWageMin(), offer.getWageMax(), offer.getWageCurrency()));
			} else {
				this.offerSalary.setText(getString(R.string.wage_from, offer.getWageMin(), offer.getWageCurrency()));
			}
		} else {
			this.offerSalary.setVisibility(View.GONE);
		}

		if (offerLocation != null) {
			addMarker();
			moveTo(offer.getLatLng(), ZOOM_LEVEL);
		}

		// The experience text is built from both bounds by UiUtil.
		this.offerExperience.setText(UiUtil.getExperienceTime(offer.getExperienceMin(), offer.getExperienceMax()));
	}

	/**
	 * The image stays hidden until Picasso reports a successful load; it is added to the flipper
	 * at once, and on error it stays hidden.
	 */
	private void addPicture(String url) {
		final ImageView imageView = new ImageView(this);
		imageView.setVisibility(ImageView.GONE);
		Picasso.with(this).load(url).fit().centerCrop().into(imageView, new com.squareup.picasso.Callback() {
			@Override
			public void onSuccess() {
				imageView.setVisibility(ImageView.VISIBLE);
			}

			@Override
			public void onError() {
			}
		});
		this.flipperPictures.addView(imageView);
	}

	// ***************************************************
	// GOOGLE MAPS
	// ***************************************************
	private Marker addMarker() {
		// Places the custom marker at the offer's location and returns it, or returns null when no
		// map is available.
		LatLng location = offer.getLatLng();
		Marker marker = null;
		if (googleMap != null) {
			MarkerOptions markerOptions = new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
			marker = googleMap.addMarker(markerOptions);
		}
		return marker;
	}

	// ***************************************************
	// ONCLICK
	// ***************************************************

	@OnClick(R.id.shareIcon)
	public void onShareIconClick() {
		// Sharing does nothing unless the offer, its company name and its city are all present.
		// The text combines company, title, city and share link in a plain-text ACTION_SEND.
		if(offer != null && offer.getCompany() != null && offer.getCompany().getName() != null
				&& offer.getPlace() != null && offer.getPlace().getCity() != null) {
			String contentToShare = getString(R.string.share_content, offer.getCompany().getName(), offer.getTitle(), offer.getPlace().getCity(), offer.getShareLink());
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, contentToShare);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
		}
	}

	@OnClick(R.id.blacklistIcon)
	public void onBlacklistIconClick() {
		// The flag tells the pager listener that page 2 was reached by the icon rather than by a
		// swipe, so the icon's own first-use preference is used; the listener resets it.
		this.blacklistButtonClicked = true;
		this.viewPagerOffer.setCurrentItem(2);
	}

	@OnClick(R.id.bookmarkIcon)
	public void onBookmarkIconClick() {
		// Moving to page 0 runs the same bookmark path as a left-hand swipe once the pager
		// settles.
		this.viewPagerOffer.setCurrentItem(0);
	}

	@OnClick(R.id.mapIcon)
	public void onMapIconClick() {
		// Scrolls the detail view back to its top.
		this.offerDetailScrollView.scrollTo(0, 0);
	}

	// ----------------------------------------------------------------------
	// EVENT
	// ----------------------------------------------------------------------

	public void onOfferBookmarked() {
		// Called on each bookmark swipe once the offer is loaded, whether or not a new bookmark
		// request is sent.
		chooseApplyOrNotDialog.show();
	}

	public void onOfferBlacklisted() {
		displayAnOtherOffer();
	}

	public void onBookmarkDelete() {
		finish();
	}

	private void displayAnOtherOffer() {
		int nextId = 0;
		// A new activity is started only when the list holds more than one id. Otherwise this
		// screen just closes.
		if(offersId != null && offersId.size() > 1) {
			nextId = getNextOfferId();
			Intent intent = new Intent(OfferDetailActivity.this, OfferDetailActivity.class);
			intent.putExtra(PARAM_OFFER_ID, nextId);
			intent.putIntegerArrayListExtra(PARAM_OFFERS_ID, offersId);
			startActivity(intent);
		}
		finish();
	}

	private int getNextOfferId() {
		int nextId = 0;
		if (offersId != null) {
			// The next index wraps around the list. With offersId [5, 8, 12] and offerId 12,
			// indexOf gives 2, plus one is 3, which is not below the size, so index 0 and id 5 are
			// returned. An offerId missing from the list gives indexOf -1, so the first id is
			// returned. A null list gives 0, which callers treat as "no next offer".
			int nextIndex = offersId.indexOf(offerId) + 1;
			if (nextIndex >= offersId.size()) {
				nextIndex = 0;
			}
			nextId = offersId.get(nextIndex);
		}
		return nextId;
	}

	@OnClick(R.id.reportAbuseLink)
	public void onReportAbuseClick() {
		// The report goes to the country's abuse address with the offer id in the subject.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
				JalleVikApplication.getInstance().getCountryConfig().getEmailAddressReportAbuse(), null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_report_abuse, offerId));

		PackageManager pm = getPackageManager();
		Intent openInChooser = Intent.createChooser(emailIntent, getString(R.string.report_abuse));
		// Apps whose package name contains "mail" or "Mail" are added to the chooser as labelled
		// initial intents, next to the handlers Android lists for the mailto intent.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<>();
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			if (packageName.contains("mail") || packageName.contains("Mail")) {
				intentList.add(new LabeledIntent(emailIntent, packageName, ri.loadLabel(pm), ri.icon));
			}
		}

		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		startActivity(openInChooser);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The home arrow closes the screen through the overridden finish before the superclass
		// handles the item.
		if (itemId == android.R.id.home) {
            finish();
        }
		return super.onOptionsItemSelected(item);
	}

	// ----------------------------------------------------------------------
	// APPLY DIALOG LISTENER
	// ----------------------------------------------------------------------
	@Override
	public void onApplying() {
		// The apply dialog is dismissed once the request is under way, which fires its dismiss
		// listener and so displayAnOtherOffer.
		this.applyDialog.dismiss();
	}

	@Override
	public void onAlreadyApplied() {
		InfoDialog infoDialog = new InfoDialog(this, R.string.you_have_already_applied_to_this_offer);
		infoDialog.setCloseListener(new InfoDialog.CloseListener() {
			@Override
			public void onClose() {
				displayAnOtherOffer();
			}
		});
		infoDialog.show();
		stopProgress();
	}

	@Override
	public void onServerError(Throwable throwable) {
		stopProgress();
		if (throwable instanceof RetrofitError) {
			RetrofitError retrofitError = (RetrofitError) throwable;
			// An HTTP 303 response is shown as the "regular account exists" message, and any other
			// Retrofit error goes to the base handler. Other throwables only stop the progress
			// indicator.
			if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 303) {
				displayErrorMessage(getString(R.string.error_regular_account_exists));
			} else {
				super.onServerError(retrofitError);
			}
		}
	}

	@Override
	public void onApplyComplete(int offerId) {
		// The offer is marked as applied and saved through the data layer, and an applied event is
		// posted on the bus. The confirmation text differs for redirection offers, and closing it
		// moves on to the next offer.
		JalleVikApplication.getTracker().trackApply(offerId, offer.getType());
		offer.setHasApplied(true);
		OfferDataLayer.getInstance().save(offer);
		BusProvider.getInstance().post(new OnOfferApplied(offerId));
		InfoDialog infoDialog = new InfoDialog(this, R.string.apply_send_to_recruiter);
		if (offer.isTypeRedirection()) {
			infoDialog = new InfoDialog(this, R.string.email_sent_to_you_with_application_infos);
		}
		infoDialog.setCloseListener(new InfoDialog.CloseListener() {
			@Override
			public void onClose() {
				displayAnOtherOffer();
			}
		});
		infoDialog.show();
		stopProgress();
	}

	@Override
	public void finish() {
		// Every finish path goes through here. A screen opened from a notification starts the main
		// screen on its home page, so leaving the offer lands the user in the app instead of out
		// of it.
		if(mode == MODE_NOTIFICATION) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("fragment", "HomeFragment");
			startActivity(intent);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Matches the bus registration made in onCreate.
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	private boolean blacklistButtonClicked = false;
}
