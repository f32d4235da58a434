/*
 * Sets up an activity whose layout holds an AutoCompleteTextView fed by a
 * PlaceAutocompleteAdapter. onCreate sets the content view, injects the views, sets up an optional
 * toolbar and then wires the field. Choosing a suggestion starts an asynchronous place fetch. A
 * place that is found goes to onPlaceChanged, while a missing place or a failed request shows an
 * error message instead.
 */
package fr.jallevik.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;

import fr.jallevik.R;
import fr.jallevik.util.ErrorMessageManager;

import nucleus.presenter.RxPresenter;

import retrofit.RetrofitError;

/**
 * Activity with an address field that suggests places while the user types. The subclass gives
 * its layout and the field; the place of a chosen suggestion arrives in onPlaceChanged.
 */
public abstract class BasePlaceAutocompleteActivity<P extends RxPresenter> extends BaseActionBarActivity<P> {

    public static final String TAG = BasePlaceAutocompleteActivity.class.getSimpleName();

    private PlaceAutocompleteAdapter placeAutocompleteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, since injection looks the views up in it.
        setContentView(getLayoutId());
        // Subclasses use their injected views as soon as this returns.
        ButterKnife.inject(this);

        JalleVikToolbar toolbar = (JalleVikToolbar) findViewById(R.id.toolbar);
        // Layouts without a view of id toolbar skip the action bar setup.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setModeCorner();
        }

        // Runs last, so getPlaceAutocompleteTextView can return a view injected above.
        initPlaceAutocomplete();
    }

    private void initPlaceAutocomplete() {
        AutoCompleteTextView placeTextView = getPlaceAutocompleteTextView();
        // Kept in a field because the click listener reads the chosen prediction back from it by
        // position.
        placeAutocompleteAdapter = new PlaceAutocompleteAdapter(this, null);
        placeTextView.setAdapter(placeAutocompleteAdapter);
        placeTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlaceAutocompleteAdapter.Prediction prediction = placeAutocompleteAdapter.getItem(position);
                // The place arrives later through this callback, not as a return value, so the
                // handling runs after onItemClick has returned.
                placeAutocompleteAdapter.fetchPlace(prediction, new PlaceAutocompleteAdapter.PlaceCallback() {
                    @Override
                    public void onPlace(Place place) {
                        if (place != null) {
                            onPlaceChanged(place);
                        } else {
                            // A null place reaches the user as the unknown_address string rather
                            // than as a call to onPlaceChanged.
                            displayErrorMessage(getString(R.string.unknown_address));
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        Log.e(TAG, "Cannot get the chosen place", error);
                        displayErrorMessage(ErrorMessageManager.getUserErrorMessage(error));
                    }
                });
            }
        });
    }

    /**
     * The place of the suggestion the user chose.
     */
    protected abstract void onPlaceChanged(Place place);

    protected abstract AutoCompleteTextView getPlaceAutocompleteTextView();

    protected abstract int getLayoutId();
}
