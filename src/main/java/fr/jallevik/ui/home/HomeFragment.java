/*
 * Shows job offers around the visible map area as a scrollable list and as map markers, kept in
 * step by index. Every camera change calls refreshData, which clears the markers and asks the
 * presenter for offers in the visible region. onSearchResultsReceived fills the adapter and
 * markersMaps, and load-more fetches further pages by cursor, which onNextSearchResultsReceived
 * appends. Scrolling moves a cursor overlay whose position picks one offer, whose row and marker
 * are highlighted together. Offer positions must match across searchResults, the adapter and
 * markersMaps. Bus events keep bookmark, blacklist and apply state in sync from the details
 * screen.
 */
package fr.jallevik.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.squareup.otto.Subscribe;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.api.model.OfferResults;
import fr.jallevik.api.model.SearchOptions;
import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.api.model.SearchResults;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.OnOfferApplied;
import fr.jallevik.bus.OnOfferBlacklisted;
import fr.jallevik.bus.OnOfferBookmarked;
import fr.jallevik.ui.InfoDialog;
import fr.jallevik.ui.JalleVikToolbar;
import fr.jallevik.ui.MapFragment;
import fr.jallevik.ui.UltimateRecyclerViewEarlierLoadMore;
import fr.jallevik.ui.application.ApplyDialog;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;
import fr.jallevik.ui.offer.OfferDetailActivity;
import fr.jallevik.util.JamException;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import evvetec.ui.RecyclerItemClickListener;
import evvetec.util.KeyboardUtil;

import retrofit.RetrofitError;

/**
 * Requests go out through getPresenter(). Results come back through the public methods that take
 * them as arguments, such as onSearchResultsReceived, onNextSearchResultsReceived and
 * onSearchPreferencesReceived, which nothing in this class calls itself.
 */
@RequiresPresenter(HomePresenter.class)
public class HomeFragment extends MapFragment<HomePresenter> implements OfferListAdapter.OfferListener, ApplyDialog.ApplyDialogListener {

    public final static String TAG = "HomeFragment";

    /**
     * Half-width of the marker window reset by highlightMarker. For position 15, markers 5 to 24
     * get the plain icon before marker 15 gets the highlight icon.
     */
    private static final int DELTA_RESET_MARKER = 10;

    private LinearLayoutManager mLayoutManager;
    /**
     * Holds one entry per loaded offer in list order, so index i is the marker of offer i. An
     * entry is null when the map was unavailable. refreshData replaces the list with an empty one.
     */
    private List<Marker> markersMaps = new ArrayList<Marker>();
    /**
     * Holds the first page of the current search. Later pages are appended into its offer list. It
     * is null until a first result arrives, yet load-more and item clicks dereference it.
     */
    private SearchResults searchResults;
    private OfferListAdapter offerListAdapter;
    /**
     * Set by applyTo before the choice dialog opens. The dialog's positive button and
     * onApplyComplete read it.
     */
    private OfferResults offerToApply;

    @InjectView(R.id.jobRecyclerView)
    UltimateRecyclerViewEarlierLoadMore mJobRecyclerView;


    @InjectView(R.id.jobCount)
    TextView mJobCount;

    // Errors screens
    @InjectView(R.id.emptyResults)
    ViewGroup emptyResultsLayout;

    @InjectView(R.id.loadingResults)
    ViewGroup loadingResultsLayout;

    @InjectView(R.id.results)
    ViewGroup resultsLayout;


    /**
     * Server hit count rather than loaded rows. Each blacklist decrements it, and it drives both
     * the count text and the cursor geometry in handleScroll.
     */
    private int totalHits;

    /**
     * Index of the offer currently shown as highlighted. highlightOffer updates it only after
     * un-highlighting the previous row.
     */
    private int highlightedPosition = 0;

    private boolean useCurrentPosition = false;
    /**
     * Converted to meters when moving the camera, so 500 km becomes 500000.
     */
    private int radius = 500; // in km

    /**
     * Accumulated vertical scroll in pixels, built by summing each dy. refreshData resets it to 0,
     * and handleScroll clamps it.
     */
    public int scrollY = 0;
    private boolean footerVisible = false;
    private ApplyDialog applyDialog;
    private AlertDialog chooseApplyOrNotDialog;
    /**
     * Cursor of a page request still waiting for its answer. onResume re-sends it, and
     * onNextSearchResultsReceived clears it.
     */
    String storedCursor = null;
    /**
     * Cached lazily by handleScroll, because these views live in the activity layout and may not
     * exist yet.
     */
    View cursorView = null;
    View layoutOfferItem = null;

    /**
     * Results of the last handleScroll. onNextSearchResultsReceived divides cursorTop by scaleY to
     * rebuild scrollY.
     */
    float scaleY = 0;
    float cursorTop = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Injection needs the view returned by super, and initRecyclerView uses the injected
        // views, so this order is required.
        ButterKnife.inject(this, view);
        // Enables the @Subscribe handlers below. The matching unregister is in onDestroy, not
        // onDestroyView.
        BusProvider.getInstance().register(this);
        JalleVikApplication.onlineDataService.fetchAll();

        initRecyclerView();
        initToolbar();
        // The map may not exist yet. Without it, no camera or marker listener is attached, so
        // camera moves never trigger refreshData.
        if (getGoogleMap() != null) {
            getGoogleMap().setOnMarkerClickListener(onMarkerClickListener);
            getGoogleMap().setOnCameraChangeListener(onCameraChangeListener);
            getGoogleMap().getUiSettings().setRotateGesturesEnabled(false);

        }
        initChooseApplyOrNotDialog();
        KeyboardUtil.closeKeyboard(getActivity());

        setSelectedFragment(TAG);
        stopProgress();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page request made before the pause may not have been answered. Re-sending its cursor
        // keeps the page from being lost.
        if (storedCursor != null) {
            getPresenter().requestNextPage(storedCursor);
            storedCursor = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initRecyclerView() {

        mLayoutManager = new LinearLayoutManager(getActivity());

        mJobRecyclerView.setLayoutManager(mLayoutManager);


        offerListAdapter = new OfferListAdapter(getActivity(), this);
        mJobRecyclerView.enableLoadmore();
        mJobRecyclerView.setOnLoadMoreListener(new UltimateRecyclerViewEarlierLoadMore.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

                // A null cursor means the server has no further page. Storing the cursor first
                // lets onResume retry it.
                final String cursor = searchResults.getCursorIdFromNextUrl();
                storedCursor = cursor;

                if (cursor != null) {
                    getPresenter().requestNextPage(cursor);
                } else {
                    disableLoadMore();
                }

            }
        });

        offerListAdapter.setCustomLoadMoreView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_loadmore_offers, null));

        mJobRecyclerView.setAdapter(offerListAdapter);
        mJobRecyclerView.addOnScrollListener(onScrollListener);

        // Adapter positions map straight onto searchResults' offer list by index.
        mJobRecyclerView.mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 0 serves as the "no offer" value. A touch on a row past the loaded offers, such
                // as an extra footer or load-more row, throws, gets logged, and opens nothing.
                int offerId = 0;
                try {
                    offerId = searchResults.getOfferList().get(position).getId();
                } catch (IndexOutOfBoundsException ex) {
                    Crashlytics.logException(ex);
                }

                if (offerId != 0) {
                    Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
                    intent.putExtra("OFFER_ID", offerId);
                    // The details screen also receives the ids of every loaded offer, in list
                    // order.
                    intent.putIntegerArrayListExtra("OFFERS_ID", searchResults.getArrayListOfferIds());
                    startActivity(intent);
                }
            }
        }));



    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //Custom highlight
            scrollY += dy;
            handleScroll();
        }
    };


    /**
     * Maps the list's scroll onto the cursor overlay. The cursor travels from 0 to listHeight -
     * rowHeight while the list scrolls totalHits*rowHeight - listHeight, and the row under the
     * cursor's middle becomes highlighted. With a 1000 px list, 200 px rows, 20 hits and scrollY
     * 1500: scaleY = 800/3000 ≈ 0.267, cursorTop = 400, cursorMidY = 500, actual = 2000, so row 10
     * is highlighted.
     */
    private void handleScroll() {
        if (cursorView == null) {
            cursorView = getActivity().findViewById(R.id.cursorOfferList);
        }

        if (layoutOfferItem == null) {
            layoutOfferItem = getActivity().findViewById(R.id.layoutItemJobContainer);

            // No offer row exists yet, e.g. with empty results; the lookup is tried again on the
            // next scroll.
            int offerItemHeight = layoutOfferItem != null ? layoutOfferItem.getHeight() : 0;
            if (cursorView != null) {
                // Sizes the cursor to one row when the row is first found. If no row is found, the
                // height is set to 0.
                cursorView.setMinimumHeight(offerItemHeight);
            }
        }


        if (cursorView != null && layoutOfferItem != null) {
            int offerListHeight = mJobRecyclerView.getHeight();
            int offerItemHeight = layoutOfferItem.getHeight();
            float cursorHeight = cursorView.getHeight();

            // Keeps the cursor from going above the first row when the summed deltas drift below
            // zero.
            if (scrollY < 0) {
                scrollY = 0;
            }

            // Caps scrollY so the cursor can point no lower than the last hit. totalHits is the
            // server's hit count, not the number of loaded rows.
            if (scrollY > (totalHits - 1) * offerItemHeight) {
                scrollY = (totalHits - 1) * offerItemHeight;
            }

            float totalheight = totalHits * offerItemHeight;
            float maxScrollableDistance = totalheight - offerListHeight;

            float maxOfferItemTop = 0.0f;
            // When all hits take less height than the list, maxOfferItemTop stays 0. The cursor
            // then stays at the top, and the position depends on scrollY alone.
            if (totalHits * offerItemHeight > offerListHeight) {
                maxOfferItemTop = offerListHeight - offerItemHeight;
            }
            scaleY = maxOfferItemTop / maxScrollableDistance;
            cursorTop = scrollY * scaleY;
            // Half of this gap is added at setY, so a cursor shorter than a row sits centered on
            // it. A 160 px cursor on 200 px rows is offset by 20.
            float delta = offerItemHeight - cursorHeight;


            float cursorMidY = cursorTop + offerItemHeight / 2;
            float actual = scrollY + cursorMidY;
            // Gives the row under the cursor's middle in content coordinates. In the example
            // above, (1500 + 500) / 200 = 10.
            int positionPointedByCursor = (int) (actual / offerItemHeight);


            // Pins the position to the last hit and pulls scrollY back to match.
            if (positionPointedByCursor >= totalHits) {
                positionPointedByCursor = totalHits - 1;
                scrollY = (int) (positionPointedByCursor * offerItemHeight - cursorMidY);
            }

            cursorView.setY(cursorTop + delta / 2.0f);

            // Re-highlights only when the pointed row changes, since highlighting touches up to
            // nine rows and twenty markers.
            if (highlightedPosition != positionPointedByCursor) {
                highlightOffer(positionPointedByCursor);
            }
        }


    }

    private void initToolbar() {
        JalleVikToolbar toolbar = (JalleVikToolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setModeHome();

        // Both views come from the activity layout, so the activity must contain a toolbar of type
        // JalleVikToolbar and the criteria text view.
        getActivity().findViewById(R.id.editCriteriasTextView).setOnClickListener(editCriteriasClickListener);
    }

    private void initChooseApplyOrNotDialog() {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_apply_now_or_later, null);

        chooseApplyOrNotDialog = new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.now, null)
                .setNegativeButton(R.string.later, null)
                .setView(view)
                .create();

        // getButton only returns the buttons once the dialog is showing, so the handlers are
        // attached here. Setting the buttons' own click listeners bypasses the dialog's automatic
        // dismiss, hence the explicit dismiss calls.
        chooseApplyOrNotDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final Button positiveButton = chooseApplyOrNotDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Already applied opens an info dialog. A standard offer opens ApplyDialog
                        // with this fragment as its listener. A redirection offer starts progress
                        // and asks the presenter. An offer of neither type only closes the dialog.
                        if (!offerToApply.isHasApplied()) {
                            if (offerToApply.isTypeStandard()) {
                                applyDialog = new ApplyDialog(getActivity(), offerToApply, HomeFragment.this);
                                applyDialog.show();
                            } else if (offerToApply.isTypeRedirection()) {
                                startProgress();
                                getPresenter().requestRedirectionApply(offerToApply.getId());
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
                        chooseApplyOrNotDialog.dismiss();
                    }
                });
            }
        });

    }


    /**
     * A null argument is ignored. Fallback order: the user's location, if preferred and known;
     * then the saved location at the saved radius; then the country's configured center and zoom.
     * goToMyLocation runs only when the current position is preferred.
     */
    public void onSearchPreferencesReceived(SearchPreferences searchPreferences) {
        if (searchPreferences != null) {
            useCurrentPosition = searchPreferences.isUseCurrentPosition();
            radius = searchPreferences.getRadius();

            if (!useCurrentPosition || !goToMyLocation()) {
                if (searchPreferences.getLatLng() != null) {
                    LatLng latLng = searchPreferences.getLatLng();
                    Log.d(TAG, "Move to " + latLng + " at " + radius + " km");
                    moveToMeters(latLng, radius * 1000);
                } else {
                    LatLng center = JalleVikApplication.getInstance().getCountryConfig().getCountryCenter();
                    int zoom = JalleVikApplication.getInstance().getCountryConfig().getCountryZoom();

                    moveTo(center, zoom);
                }
            }
        }
    }

    /**
     * The field is updated last because highlightListItem needs the previous position to
     * un-highlight it.
     */
    private void highlightOffer(int position) {
        highlightListItem(position);
        highlightMarker(position);
        highlightedPosition = position;
    }

    /**
     * Un-highlights the old row and up to four rows on each side, covering rows the cursor skipped
     * in one jump. Rows that are not laid out come back from findViewByPosition as null and are
     * passed on unchanged.
     */
    private void highlightListItem(int position) {
        offerListAdapter.lowlightView(mLayoutManager.findViewByPosition(highlightedPosition));

        for (int i = 1 ; i <= 4 ; i++) {
            offerListAdapter.lowlightView(mLayoutManager.findViewByPosition(position + i));
        }
        for (int i = 1 ; i <= 4 ; i++) {
            offerListAdapter.lowlightView(mLayoutManager.findViewByPosition(position - i));
        }
        offerListAdapter.highlightView(mLayoutManager.findViewByPosition(position));

    }

    private void highlightMarker(int position) {

        // The upper bound is exclusive, so the reset window is position-10 to position+9.
        // getMarker turns indexes outside the list into null.
        for (int i = (position - DELTA_RESET_MARKER); i < (position + DELTA_RESET_MARKER); i++) {
            setMarkerIcon(getMarker(i), R.drawable.ic_purple_circle);
        }

        setMarkerIcon(getMarker(position), R.drawable.ic_marker);


    }

    private Marker getMarker(int position) {
        Marker marker = null;
        // Returns null for indexes outside the marker list, and for entries stored as null when no
        // map existed.
        if (position >= 0 && position < markersMaps.size()) {
            try {
                marker = markersMaps.get(position);
            } catch (IndexOutOfBoundsException ex) {
                Log.e(TAG, "Marker not found at position " + position, ex);
                Crashlytics.logException(new JamException("Marker not found at position " + position, ex));
            }
        }
        return marker;
    }

    @Override
    protected void onMapInitilized() {
        // Preferences are requested only once the map exists, since applying them moves the
        // camera.
        getPresenter().requestSearchPreferences();
        getGoogleMap().getUiSettings().setMyLocationButtonEnabled(false);
    }

    @Override
    protected void onLocationChange(LatLng latLng) {
        // Keeps the camera on the user only when the search preferences chose the current
        // position.
        if (useCurrentPosition) {
            goToMyLocation();
        }

        offerListAdapter.setUserLatLng(latLng);
        // Rebinds every row so each one uses the new user location.
        offerListAdapter.notifyDataSetChanged();
    }

    private GoogleMap.OnCameraChangeListener onCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Every camera change, whether from the user or from moveTo, starts a new search for
            // the visible region and drops all loaded offers.
            refreshData();
        }
    };


    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning false keeps the Maps default behavior for marker clicks.
            return false;
        }
    };

    /**
     * Resets everything tied to the old result before requesting a new one. Emptying markersMaps
     * makes the next addMarkers highlight marker 0. The loading layout stays shown until
     * onSearchResultsReceived or onServerError replaces it.
     */
    public void refreshData() {
        mJobRecyclerView.reenableLoadmore(LayoutInflater.from(getActivity()).inflate(R.layout.layout_loadmore_offers, null));

        footerVisible = false;
        getGoogleMap().clear();
        markersMaps = new ArrayList<>();

        scrollY = 0;

        VisibleRegion vr = getGoogleMap().getProjection().getVisibleRegion();
        SearchOptions searchOptions = new SearchOptions(vr);

        // The user's location is added to the search only when it is known; otherwise only the
        // visible region is sent.
        if (getMyLocation() != null) {
            LatLng latLng = new LatLng(getMyLocation().getLatitude(), getMyLocation().getLongitude());
            searchOptions = new SearchOptions(vr, latLng);
        }

        getPresenter().requestOfferList(searchOptions);
        resultsLayout.setVisibility(View.GONE);
        emptyResultsLayout.setVisibility(View.GONE);
        loadingResultsLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onServerError(final RetrofitError retrofitError) {
        super.onServerError(retrofitError);
        // Any server error replaces the loading layout with the empty-results layout.
        emptyResultsLayout.setVisibility(View.VISIBLE);
        loadingResultsLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the list, count and markers with a first page. No next cursor means a single page,
     * so load-more is switched off at once.
     */
    public void onSearchResultsReceived(SearchResults searchResults) {
        clearErrorMessage();
        this.searchResults = searchResults;

        offerListAdapter.setList(searchResults.getOfferList());

        loadingResultsLayout.setVisibility(View.GONE);

        if (searchResults.getOfferList().size() > 0 ){
            resultsLayout.setVisibility(View.VISIBLE);
        } else {
            emptyResultsLayout.setVisibility(View.VISIBLE);
        }

        totalHits = searchResults.getTotalHits();

        refreshResultCount();

        addMarkers(searchResults.getOfferList());

        if (searchResults.getCursorIdFromNextUrl() == null) {
            disableLoadMore();
        }
    }

    /**
     * Waits for layout so the list's measured height is known. The listener removes itself first
     * so it runs once. The footer's height leaves room for the last offer to scroll to the top.
     * With a 1200 px list and a 300 px highlighted row, the footer is 900 px.
     */
    private void addFooterToList() {
        if (!footerVisible) {
            footerVisible = true;
            ViewTreeObserver vto = mJobRecyclerView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener only exists from Jelly Bean on. Earlier
                    // releases only have the older method name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mJobRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mJobRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    int listHeight = mJobRecyclerView.getMeasuredHeight();
                    int itemHeight = Math.round(getResources().getDimension(R.dimen.item_job_height) + getResources().getDimension(R.dimen.height_image_offer_highlight));
                    int footerHeight = listHeight - itemHeight;
                    offerListAdapter.setFooterHeight(footerHeight);
                    OfferResults footer = new OfferResults();
                    // Marks the placeholder row with the adapter's FOOTER value as its company
                    // name.
                    footer.setCompanyName(offerListAdapter.FOOTER);
                    offerListAdapter.add(footer);
                }
            });
        }

    }

    /**
     * A non-empty page is appended to searchResults, the adapter and the markers in the same
     * order, keeping indexes aligned. addMarkers does not reset the highlight here, since the
     * marker list is not empty.
     */
    public void onNextSearchResultsReceived(SearchResults searchResults) {

        storedCursor = null;
        clearErrorMessage();
        if (searchResults.getOfferList() != null && searchResults.getOfferList().size() > 0) {
            this.searchResults.getOfferList().addAll(searchResults.getOfferList());
            // The next load-more reads the cursor of the page just received.
            this.searchResults.setNextRef(searchResults.getNextRef());
            offerListAdapter.addAll(searchResults.getOfferList());
            addMarkers(searchResults.getOfferList());
            // The 100 ms delay lets the new rows be laid out, so findViewByPosition can find them
            // when the highlight is applied again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    highlightOffer(highlightedPosition);
                }
            }, 100);
        } else {
            disableLoadMore();
            // Inverts cursorTop = scrollY * scaleY to rebuild scrollY from the cursor's last
            // place. For example, 400 / 0.267 gives about 1500. handleScroll then recomputes the
            // position with the final hit count.
            scrollY = (int) (cursorTop / scaleY);
            handleScroll();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    highlightOffer(highlightedPosition);
                }
            }, 100);
        }
    }

    private void disableLoadMore() {
        mJobRecyclerView.disableLoadmore();
        // Rebinds all rows after the recycler's load-more state changes.
        offerListAdapter.notifyDataSetChanged();
    }

    private void refreshResultCount() {
        int jobCountStringResourceId = R.string.job_around_plural;
        // 0 and 1 use the first resource, and anything above 1 uses the second. For example, 1
        // gives "1 " plus job_around_plural, and 2 gives jobs_around_plural.
        if (totalHits > 1) {
            jobCountStringResourceId = R.string.jobs_around_plural;
        }

        mJobCount.setText(totalHits + " " + getString(jobCountStringResourceId));
    }

    private void addMarkers(List<OfferResults> offerResultsList) {
        int markersCount = markersMaps.size();
        // Checked before appending, so only the first batch after a reset highlights marker 0.
        boolean firstMarkers = markersCount == 0;

        for (int i = 0; i < offerResultsList.size(); i++) {
            final OfferResults offer = offerResultsList.get(i);

            // A null marker, returned when there is no map, is still appended so the indexes keep
            // matching offers.
            markersMaps.add(addMarker(offer));
        }
        if (firstMarkers) {
            highlightMarker(0);
        }
    }

    private Marker addMarker(OfferResults offer) {
        Marker marker = null;
        if (getGoogleMap() != null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(offer.getLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_purple_circle));
            // Each new marker starts with the plain icon. highlightMarker swaps in the highlight
            // icon.
            marker = getGoogleMap().addMarker(markerOptions);
        }

        return marker;
    }

    private View.OnClickListener editCriteriasClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openSearchSettingsFragment();
        }
    };

    private void openSearchSettingsFragment() {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, new SearchPreferencesFragment())
                .commitAllowingStateLoss();
    }

    @OnClick(R.id.fabMyLocation)
    public void onMyLocationClicked() {
        goToMyLocation();
    }

    /**
     * Returns false when no location is known, and the camera is left where it is.
     * onSearchPreferencesReceived relies on this to fall back to the saved location.
     */
    private boolean goToMyLocation() {
        boolean locationSuccess = false;
        if (getMyLocation() != null) {
            LatLng latLng = new LatLng(getMyLocation().getLatitude(), getMyLocation().getLongitude());

            moveToMeters(latLng, radius * 1000);

            locationSuccess = true;
        }
        return locationSuccess;
    }

    @Override
    protected int getMapResourceId() {
        return R.id.map;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    public void onBookmark(OfferResults offer) {
        // The bookmark request is skipped for offers already bookmarked. The apply choice opens in
        // every case.
        if (!offer.isBookmarked()) {
            getPresenter().requestBookmarkOffer(offer);
        }

        applyTo(offer);
    }

    @Override
    public void onBlacklist(OfferResults offer, int position) {
        // Removes the offer locally first, then asks the presenter to blacklist it.
        onOfferBlacklisted(position);
        getPresenter().requestBlacklistOffer(offer);
    }

    public void onOfferBookmarked(int position) {
        onOfferBookmarked(position, "FromList");
    }

    public void onOfferBookmarked(int position, String from) {

        JalleVikApplication.getTracker().trackBookmark(from);
        offerListAdapter.setOfferBookmarked(position);
    }

    @Subscribe
    public void onOfferBookmarked(OnOfferBookmarked onOfferBookmarked) {

        int offerId = onOfferBookmarked.getOfferId();
        // Converts the offer id to a list position, since the details screen only knows the id.
        int position = offerListAdapter.getPositionById(offerId);
        onOfferBookmarked(position, "FromDetails");
    }

    @Subscribe
    public void onOfferBlacklisted(OnOfferBlacklisted onOfferBlacklisted) {
        int offerId = onOfferBlacklisted.getOfferId();
        int position = offerListAdapter.getPositionById(offerId);
        onOfferBlacklisted(position, "FromDetails");
    }

    public void onOfferBlacklisted(int position) {
        onOfferBlacklisted(position, "FromList");
    }

    /**
     * The blacklist is tracked even when the position is negative. Only a position of 0 or more
     * changes anything. Removing the same index from the markers, the adapter and searchResults
     * keeps the three aligned, and totalHits drops by one.
     */
    public void onOfferBlacklisted(int position, String from) {



        JalleVikApplication.getTracker().trackBlacklist(from);


        if (position >= 0) {
            try {
                Marker marker = markersMaps.get(position);
                marker.remove();
                // An out-of-range marker index is logged, but the row and offer are still removed
                // afterwards.
                markersMaps.remove(position);

            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "Marker not found in list at position " + position, e);
                Crashlytics.logException(new JamException("Marker not found in list at position " + position, e));
            }
            offerListAdapter.removeItem(position);
            searchResults.getOfferList().remove(position);
            totalHits--;
            refreshResultCount();

            // Get back to current position
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    highlightOffer(highlightedPosition);
                }
            }, 100);
        }

    }

    public void applyTo(OfferResults offer) {

        offerToApply = offer;
        // Setting offerToApply before showing is required, since the positive button reads it.
        chooseApplyOrNotDialog.show();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the injected views are released here. Bus registration lasts until onDestroy.
        ButterKnife.reset(this);
    }

    @Override
    public void onApplying() {
        // applyDialog is only created for standard offers, which are the path that leads here.
        applyDialog.dismiss();
    }

    @Override
    public void onAlreadyApplied() {
        InfoDialog infoDialog = new InfoDialog(getActivity(), R.string.you_have_already_applied_to_this_offer);
        infoDialog.show();
        stopProgress();
    }

    @Override
    public void onServerError(Throwable throwable) {
        if (throwable instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) throwable;
            // Status 303 shows a dedicated message. Other Retrofit errors go to the superclass's
            // RetrofitError handler, not to this class's override that shows the empty layout.
            // Errors that are not Retrofit errors are ignored.
            if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 303) {
                displayErrorMessage(getString(R.string.error_regular_account_exists));
            } else {
                super.onServerError(retrofitError);
            }
        }
    }

    @Subscribe
    public void onApplyComplete(OnOfferApplied onOfferApplied) {
        // The bus event only carries an id, so the row is looked up by id before being marked
        // applied.
        int position = offerListAdapter.getPositionById(onOfferApplied.getOfferId());
        offerListAdapter.setOfferApplied(position);
    }

    @Override
    public void onApplyComplete(int offerId) {
        // Tracks the apply with offerToApply's type, so offerToApply must still be the offer that
        // was applied to.
        JalleVikApplication.getTracker().trackApply(offerId, offerToApply.getType());

        int position = offerListAdapter.getPositionById(offerId);
        offerListAdapter.setOfferApplied(position);

        InfoDialog infoDialog = new InfoDialog(getActivity(), R.string.apply_send_to_recruiter);
        // Redirection offers get a different confirmation message from standard ones.
        if (offerToApply.isTypeRedirection()) {
            infoDialog = new InfoDialog(getActivity(), R.string.email_sent_to_you_with_application_infos);
        }
        infoDialog.show();
        stopProgress();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
