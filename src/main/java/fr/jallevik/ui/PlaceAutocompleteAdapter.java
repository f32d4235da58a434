/*
 * Adapter for an AutoCompleteTextView that fetches suggestions from a REST service built with
 * Retrofit on the places_api_url endpoint. The widget calls performFiltering on a worker thread,
 * which queries the autocomplete endpoint synchronously; publishResults then swaps the rows on the
 * main thread. When a current-location Prediction exists, it is always the first row. After a row
 * is chosen, fetchPlace queries the details endpoint asynchronously and turns a complete answer
 * into a ChosenPlace for the caller's PlaceCallback.
 */
package fr.jallevik.ui;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import fr.jallevik.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Suggestions of the places service (setting places_api_url) for the text typed in an address
 * field, used by BasePlaceAutocompleteActivity and BasePlaceAutocompleteFragment. An optional
 * first row offers the user's current location instead of an address.
 */
class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.Prediction> {

    public static final String TAG = PlaceAutocompleteAdapter.class.getSimpleName();

    private static final String STATUS_OK = "OK";
    private static final String API_KEY = "YOUR_GOOGLE_API_KEY";

    private final Prediction myLocation;
    private final PlacesApi placesApi;

    /**
     * myLocationLabel is the text of the "current location" row; null for no such row.
     */
    PlaceAutocompleteAdapter(Context context, String myLocationLabel) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<Prediction>());
        // A Prediction with a null place_id marks the current-location row, which is exactly what
        // isMyLocation tests.
        myLocation = myLocationLabel == null ? null : new Prediction(myLocationLabel, null);
        placesApi = getPlacesApi(context);
        if (myLocation != null) {
            // It is added here so that a tap on the empty field already shows the row.
            add(myLocation);
        }
    }

    /**
     * Asks the places service for the place of a suggestion; the callback runs on the main thread
     * with the place, or with null when the service knows no such place.
     */
    void fetchPlace(Prediction prediction, final PlaceCallback callback) {
        placesApi.details(prediction.place_id, API_KEY, new Callback<DetailsResponse>() {
            @Override
            public void success(DetailsResponse detailsResponse, Response response) {
                // Only an OK status that has coordinates yields a place. ChosenPlace reads
                // result.geometry.location without checks, so each null check here is needed.
                if (STATUS_OK.equals(detailsResponse.status) && detailsResponse.result != null
                        && detailsResponse.result.geometry != null && detailsResponse.result.geometry.location != null) {
                    callback.onPlace(new ChosenPlace(detailsResponse.result));
                } else {
                    Log.w(TAG, "No place for " + detailsResponse.status);
                    callback.onPlace(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and conversion failures reach the caller as errors, while a non-OK
                // status gives a null place instead.
                callback.onError(error);
            }
        });
    }

    @Override
    public Filter getFilter() {
        // One shared Filter makes the widget use this adapter's service lookup, not ArrayAdapter's
        // prefix match on the rows it already holds.
        return filter;
    }

    private final Filter filter = new Filter() {

        /**
         * Runs on a worker thread, so the service is called synchronously here.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Prediction> predictions = new ArrayList<>();
            if (myLocation != null) {
                predictions.add(myLocation);
            }
            // No request is made for empty text, or for text exactly equal to the current-location
            // label, which is what the field holds after that row is chosen. For example, "Par" is
            // sent to the service, while the label alone yields just the one row.
            if (constraint != null && constraint.length() > 0
                    && (myLocation == null || !myLocation.description.contentEquals(constraint))) {
                try {
                    AutocompleteResponse response = placesApi.autocomplete(constraint.toString(), API_KEY);
                    // Any other status, or a missing list, leaves only the current-location row,
                    // or no rows at all.
                    if (STATUS_OK.equals(response.status) && response.predictions != null) {
                        predictions.addAll(response.predictions);
                    }
                } catch (RetrofitError e) {
                    // No suggestion rather than an error while typing.
                    Log.w(TAG, "Place suggestions failed", e);
                }
            }
            FilterResults results = new FilterResults();
            results.values = predictions;
            results.count = predictions.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With notify-on-change off, clear and addAll stay silent, so the list gets one
            // refresh instead of one per change. ArrayAdapter's notifyDataSetChanged switches the
            // flag back on.
            setNotifyOnChange(false);
            clear();
            if (results.values != null) {
                addAll((List<Prediction>) results.values);
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This is the text put into the field when a row is chosen. For the current-location
            // row it is the label, which performFiltering then recognizes and skips.
            return ((Prediction) resultValue).description;
        }
    };

    /**
     * No converter is set, so Retrofit's default JSON conversion fills the response classes below
     * by field name.
     */
    private static PlacesApi getPlacesApi(Context context) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.places_api_url))
                .build();
        return restAdapter.create(PlacesApi.class);
    }

    // --------------------------------------------------------------------------------------------- //
    //
    // Nested classes
    //
    // --------------------------------------------------------------------------------------------- //

    interface PlaceCallback {
        void onPlace(Place place);

        void onError(RetrofitError error);
    }

    interface PlacesApi {

        /**
         * This call is synchronous because it only runs on the filter's worker thread.
         */
        @GET("/maps/api/place/autocomplete/json")
        AutocompleteResponse autocomplete(@Query("input") String input, @Query("key") String key);

        /**
         * Because of the Callback parameter, Retrofit runs this request in the background and
         * reports through the callback.
         */
        @GET("/maps/api/place/details/json")
        void details(@Query("placeid") String placeId, @Query("key") String key, Callback<DetailsResponse> callback);
    }

    /**
     * A suggestion: the text shown and the id of its place; the current-location row has no id.
     */
    static class Prediction {
        /**
         * Both fields are filled from the JSON by name, which is why place_id keeps the service's
         * spelling.
         */
        String description;
        String place_id;

        Prediction() {
        }

        Prediction(String description, String place_id) {
            this.description = description;
            this.place_id = place_id;
        }

        boolean isMyLocation() {
            return place_id == null;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * These classes mirror the JSON of the two endpoints. Fields missing from an answer stay null,
     * which performFiltering and fetchPlace check.
     */
    static class AutocompleteResponse {
        String status;
        List<Prediction> predictions;
    }

    static class DetailsResponse {
        String status;
        PlaceResult result;
    }

    static class PlaceResult {
        String place_id;
        String formatted_address;
        Geometry geometry;
    }

    static class Geometry {
        Location location;
    }

    static class Location {
        double lat;
        double lng;
    }

    /**
     * The place as the screens receive it.
     */
    private static class ChosenPlace implements Place {
        private final String id;
        private final String address;
        private final LatLng latLng;

        /**
         * Only built after fetchPlace has checked geometry and location. A missing address becomes
         * an empty string, so getAddress never returns null.
         */
        ChosenPlace(PlaceResult result) {
            id = result.place_id;
            address = result.formatted_address == null ? "" : result.formatted_address;
            latLng = new LatLng(result.geometry.location.lat, result.geometry.location.lng);
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }
    }
}
