/*
 * Connects an address field, supplied by the subclass, to a PlaceAutocompleteAdapter once the
 * layout exists, and turns a chosen suggestion into calls on the subclass. The current-location
 * row calls onClickButtonMyLocation and then setMyLocationOnField, and it sends no request. Any
 * other row calls onPlaceAutocompleteItemClickListener and then asks the adapter for the place.
 * That request ends in onPlaceChanged or in an error message. The field must be reachable from the
 * inflated view when onCreateView runs, because the adapter is attached straight after the
 * superclass inflates it.
 */
package fr.jallevik.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.location.places.Place;

import fr.jallevik.R;
import fr.jallevik.util.ErrorMessageManager;

import nucleus.presenter.RxPresenter;

import retrofit.RetrofitError;

/**
 * Fragment with an address field that suggests places while the user types. The first suggestion,
 * also shown when the field is tapped, is the user's current location. The subclass gives its
 * layout (inflated by NucleusBaseFragment) and the field.
 */
public abstract class BasePlaceAutocompleteFragment<P extends RxPresenter> extends NucleusBaseFragment<P> {

    public static final String TAG = BasePlaceAutocompleteFragment.class.getSimpleName();

    private PlaceAutocompleteAdapter placeAutocompleteAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after super.onCreateView, so getPlaceAutocompleteTextView can find the field
        // in the view the superclass just inflated.
        initPlaceAutocomplete();
        return view;
    }

    private void initPlaceAutocomplete() {
        final AutoCompleteTextView placeTextView = getPlaceAutocompleteTextView();
        // The my_location label becomes the adapter's first row, which shows before anything is
        // typed.
        placeAutocompleteAdapter = new PlaceAutocompleteAdapter(getContext(), getString(R.string.my_location));
        placeTextView.setAdapter(placeAutocompleteAdapter);

        // A tap shows the current suggestions, at first only the current location.
        placeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeTextView.showDropDown();
            }
        });

        placeTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isMyLocation is true only for the row without a place id, which the adapter
                // builds from the my_location label.
                PlaceAutocompleteAdapter.Prediction prediction = placeAutocompleteAdapter.getItem(position);
                if (prediction.isMyLocation()) {
                    // This row sends no place request and returns before the other callbacks run.
                    onClickButtonMyLocation();
                    setMyLocationOnField();
                    return;
                }

                onPlaceAutocompleteItemClickListener();
                placeAutocompleteAdapter.fetchPlace(prediction, new PlaceAutocompleteAdapter.PlaceCallback() {
                    @Override
                    public void onPlace(Place place) {
                        // A null place means the service answered without a usable result. The
                        // fragment may have been detached while the request ran, so isAdded guards
                        // getString and the message.
                        if (place != null) {
                            onPlaceChanged(place);
                        } else if (isAdded()) {
                            displayErrorMessage(getString(R.string.unknown_address));
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        Log.e(TAG, "Cannot get the chosen place", error);
                        // The failure is logged even when detached; only the user message needs
                        // the fragment attached.
                        if (isAdded()) {
                            displayErrorMessage(ErrorMessageManager.getUserErrorMessage(error));
                        }
                    }
                });
            }
        });
    }

    /**
     * The place of the suggestion the user chose.
     */
    protected abstract void onPlaceChanged(Place place);

    /**
     * This must return the field inside the view inflated by the superclass. It is called from
     * onCreateView and again from setMyLocationOnField.
     */
    protected abstract AutoCompleteTextView getPlaceAutocompleteTextView();

    /**
     * A place suggestion was tapped; its place follows in onPlaceChanged.
     */
    protected void onPlaceAutocompleteItemClickListener() {
    }

    /**
     * The current location was chosen instead of a place.
     */
    protected void onClickButtonMyLocation() {
    }

    /**
     * Shows in the field that the current location is used.
     */
    protected void setMyLocationOnField() {
        AutoCompleteTextView placeTextView = getPlaceAutocompleteTextView();
        String myLocation = getString(R.string.my_location);
        // After a tap on the current-location row the field already shows it; setting it again
        // would filter once more and reopen the suggestions.
        if (!myLocation.contentEquals(placeTextView.getText())) {
            placeTextView.setText(myLocation);
        }
    }
}
